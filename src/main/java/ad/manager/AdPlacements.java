package ad.manager;

/**
 * Placement ids of the avatar editors, their publish screens and sheets (the other placements are in
 * PlacementNames). Each id is the key of its placement in the ad config.
 */
public abstract class AdPlacements {

    /** Banner under the editor canvas. */
    public static String editorBanner() {
        return "aeb1";
    }

    public static String bannerPlacement() {
        return editorBanner();
    }

    /** Rewarded ad every few random picks. */
    public static String editorRandom() {
        return "aer1";
    }

    public static String randomPlacement() {
        return editorRandom();
    }

    /** Interstitial when leaving the editor. */
    public static String editorExit() {
        return "aei1";
    }

    public static String exitPlacement() {
        return editorExit();
    }

    /** Native ad of the done panel. */
    public static String editorDone() {
        return "aed1";
    }

    public static String donePlacement() {
        return editorDone();
    }

    public static String getDonePanel() {
        return editorDone();
    }

    /** Interstitial when the editor is closed. */
    public static String editorClose() {
        return "aec1";
    }

    /** Extra interstitial of the Unity editor. */
    public static String extraPlacement() {
        return "aex1";
    }

    /** Publish screen: the ad tried first, and the one tried when it has none. */
    public static String primary() {
        return "apr1";
    }

    public static String fallback() {
        return "apr2";
    }

    /** Preloaded while the publish screen prepares. */
    public static String adPlaceholderPreloadPlacement() {
        return "app1";
    }

    /** Rewarded ad before saving in HD. */
    public static String saveHd() {
        return "ash1";
    }

    public static String publishBanner() {
        return "apb1";
    }

    /** Interstitial behind the processing step. */
    public static String behindProcess() {
        return "abp1";
    }

    /** Template list and editor preload (rewarded). */
    public static String templateList() {
        return "atl1";
    }

    public static String editorPreload() {
        return "aep1";
    }

    /** Native ads of the download / loading sheets. */
    public static String downloadDialog() {
        return "add1";
    }

    public static String getDefault() {
        return "asd1";
    }
}
