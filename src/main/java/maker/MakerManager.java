package maker;

import app.maker.PageChangeAdHelper;

/**
 * The legacy page-change ad path's hooks in AppLifecycleObserver (used while PageChangeAdsV2 is off).
 */
public final class MakerManager {
    private MakerManager() {
    }

    /** On app start: nothing held back yet. */
    public static void init() {
        PageChangeAdHelper.instance.reset();
    }

    /** On a regular screen's resume: runs the navigation a shown page-change ad held back. */
    public static void show() {
        PageChangeAdHelper.instance.runPending();
    }
}
