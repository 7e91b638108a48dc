package store;

import config.FeatureFlags;

/** Where the related packs under a pack come from. */
public final class RelatedPacks {

    private RelatedPacks() {
    }

    /** Remote switch "related_prefer_wa": show the phone's WhatsApp packs before the server's related packs. */
    public static boolean preferWaPacks() {
        return "true".equalsIgnoreCase(FeatureFlags.getString("related_prefer_wa"));
    }
}
