package app.maker;

import app.activity.BaseActivity;
import app.activity.DeepLinkRouter;
import app.sticker6.PageChangeAds;

/**
 * The legacy page-change ad path, used by PageChangeAdsV2 while its V2 flag is off: it drives the
 * V1 counter of PageChangeAds ("pcbi1" / "pci1"). A navigation held back by a shown ad runs when
 * the app comes back from the ad (maker.MakerManager.show).
 */
public final class PageChangeAdHelper {
    public static final PageChangeAdHelper instance = new PageChangeAdHelper();

    private Runnable pending;

    private PageChangeAdHelper() {
    }

    /** One page change: V1 counts it and preloads when a threshold is near. */
    public void onActivityChanged() {
        PageChangeAds.pageChangeAd.preloadPageChangeAd();
    }

    public void preloadPageChangeAd(boolean canPreload) {
        if (canPreload) {
            PageChangeAds.pageChangeAd.preloadPageChangeAd();
        }
    }

    /** Shows a due V1 ad over the current screen and holds the navigation until it closes; else navigates now. */
    public void showAdOrNext(Runnable runnable) {
        BaseActivity activity = DeepLinkRouter.getCurrent();
        if (activity != null && PageChangeAds.pageChangeAd.showPageChangeAd(activity)) {
            pending = runnable;
        } else if (runnable != null) {
            runnable.run();
        }
    }

    /** Runs the navigation held back by a shown ad; false when nothing was pending. */
    public boolean runPending() {
        Runnable runnable = pending;
        pending = null;
        if (runnable == null) {
            return false;
        }
        runnable.run();
        return true;
    }

    public void reset() {
        pending = null;
    }
}
