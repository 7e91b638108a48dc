package admodel;

import app.ads.AdConfig;

/**
 * Card style of a feed placement: the "style" its ad config gives its first source (large icon by default).
 */
public final class AdStyleResolver {
    private AdStyleResolver() {
    }

    public static AdStyle resolve(String placementId) {
        AdInfo2 info = placementId == null ? null : AdConfig.getAdInfo(placementId);
        return AdStyle.of(info == null ? null : info.getRenderStyle());
    }
}
