package platform;

import events.Analytics;

/** Counts the pack and sticker links that DeepLinkRouter opens. */
public final class PlatformTracker {

    private PlatformTracker() {
    }

    public static void trackPackLink() {
        Analytics.logEvent("Platform_Pack_Link");
    }

    public static void trackStickerLink() {
        Analytics.logEvent("Platform_Sticker_Link");
    }
}
