/*
 * Sends page-change ad calls either to its own PageChangeAdV2 or to PageChangeAdHelper.instance.
 * The choice depends on PAGE_CHANGE_AD_V2_ENABLE, which is read once when the class loads.
 * PageChangeAdV2 keeps PageChangeAds' begin/rate rules, but it counts activity changes through
 * onActivityChanged instead of inside preload. Its showAdOrNext takes a runnable. When no ad
 * shows, the runnable runs at once. When an ad renders, the runnable is held until tryShowNextAd
 * runs it. Both threshold values are also fixed when the class loads.
 */
package app.sticker6;

import android.util.Log;

import com.bratelio.sticker.AppLifecycleObserver;

import app.util.ViewUtils;
import ad.manager.AdManager;
import app.ads.AdConfig;
import app.ads.AdRenderer;
import app.maker.PageChangeAdHelper;
import app.activity.BaseActivity;
import app.activity.DeepLinkRouter;
import events.Analytics;
import events.EventParams;
import logging.Logger;
import admodel.AdWrapper;
import app.config.PelriMex;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PageChangeAdsV2 {

    /**
     * These three values are read only at class initialization; later config changes are not seen.
     */
    public static final boolean pageChangeV2Enabled = PelriMex.PAGE_CHANGE_AD_V2_ENABLE.isEnabled();

    public static final long pageChangeV2Begin = AdConfig.getPageChangeAdV2Begin();

    public static final long pageChangeV2Rate = AdConfig.getPageChangeAdV2Rate();

    /**
     * Counts one activity change in whichever implementation the flag selects.
     */
    public static void onActivityChanged() {
        if (pageChangeV2Enabled) {
            pageChangeAdV2.onActivityChanged();
        } else {
            PageChangeAdHelper.instance.onActivityChanged();
        }
    }

    /**
     * Runs the action held after an ad and then preloads for later; returns false when nothing is
     * pending. It does not check pageChangeV2Enabled.
     */
    public static boolean tryShowNextAd() {
        if (pageChangeAdV2.runPending()) {
            Logger.log("AD.PageChangeV2", "checkAdNext -> TYPE_TOOLS");
            pageChangeAdV2.preloadPageChangeAd();
            return true;
        }
        return false;
    }

    /**
     * "npcbi1" is the begin placement and "npci1" is the rate placement. Both thresholds come from
     * the class-load constants.
     */
    public static final PageChangeAdV2 pageChangeAdV2 = new PageChangeAdV2(
            "npcbi1",
            "npci1",
            PageChangeAdsV2::getBeginThreshold,
            PageChangeAdsV2::getRateThreshold
    );

    public static class PageChangeAdV2 {
        interface LongSourceV2 {
            long value();
        }

        /**
         * 页面跳转次数
         */
        private final AtomicInteger count = new AtomicInteger(0);
        /**
         * 预加载阶段是否需要立即加载
         *
         * @return true 是
         */
        private boolean needPreloadByBegin(boolean forceLoad) {
            // Same gates as PageChangeAds. forceLoad switches the preload test from "at or past
            // begin−3" to "exactly at begin−3".
            Logger.log("AD.PageChangeV2", "needPreloadByBegin");
            long begin = beginThreshold.value();
            long rate = rateThreshold.value();
            //已经展示过，后续不再预加载
            boolean showedBegin = beginShown.get();
            if (showedBegin) {
                Logger.log("AD.PageChangeV2", "needPreloadByBegin false -> { begin is showed }");
                return false;
            }
            boolean showedRate = rateShown.get();
            if (showedRate) {
                Logger.log("AD.PageChangeV2", "needPreloadByBegin false -> { rate is showed }");
                return false;
            }
            if (begin < 1) {
                //不预加载和广告展示
                Logger.log("AD.PageChangeV2", "needPreloadByBegin false -> { begin < 1 }");
                return false;
            }
            if (begin > rate && rate > 0) {
                //到达比例以后，不再预加载和广告展示
                Logger.log("AD.PageChangeV2", "needPreloadByBegin false -> { begin > rate And rate > 0}");
                return false;
            }
            long arrivalThreshold = begin - 1;
            int countLong = count.get();
            long preloadCount = arrivalThreshold - 2;
            boolean need;
            if(forceLoad) {
                // For example, with begin 5, the forced form fires only at count 2, while the
                // normal form fires at 2 and every count after. With begin 2, preloadCount is −1,
                // so the forced form always fires.
                need = preloadCount < 0 || countLong == preloadCount;
            } else {
                need = countLong >= preloadCount;
            }
            Logger.log("AD.PageChangeV2", "needPreloadByBegin " + need + " { " + countLong + " >= " + arrivalThreshold + "-2 }");
            return need;
        }

        private boolean needPreloadByRate(boolean forceLoad) {
            Logger.log("AD.PageChangeV2", "needPreloadByRate");
            long rate = rateThreshold.value();
            if (rate < 1) {
                //不预加载和广告展示
                Logger.log("AD.PageChangeV2", "needPreloadByRate false -> { rate < 1 }");
                return false;
            }
            int countInt = count.get();
            long preloadThreshold = rate - 2;
            boolean need;
            if(forceLoad) {
                // Example: with rate=10, only count 8 triggers. With rate of 1, preloadThreshold is
                // -1 and the load always fires.
                need = preloadThreshold < 0 || countInt == preloadThreshold;
            } else {
                // The normal form preloads again on every call from rate−2 onward.
                need = countInt >= preloadThreshold;
            }
            Logger.log("AD.PageChangeV2", "needPreloadByRate " + need + " -> { " + countInt + " >= " + rate + "-2 }");
            return need;
        }

        /**
         * 展示阶段是否需要展示
         *
         * @return true 是
         */
        private boolean needShowByBegin() {
            Logger.log("AD.PageChangeV2", "needShowByBegin");

            // Blocked when AppLifecycleObserver.isPreFnActivity() is true. The other gates match
            // needPreloadByBegin.
            boolean preFn = AppLifecycleObserver.isPreFnActivity();
            if (preFn) {
                Logger.log("AD.PageChangeV2", "needShowByBegin false -> { preIsFn }");
                return false;
            }
            long begin = beginThreshold.value();
            long rate = rateThreshold.value();
            //已经展示过，后续不再预加载和广告展示
            boolean showedBegin = beginShown.get();
            if (showedBegin) {
                Logger.log("AD.PageChangeV2", "needShowByBegin false -> { begin is showed }");
                return false;
            }
            boolean showedRate = rateShown.get();
            if (showedRate) {
                //已经展示过广告，后续不再展示广告
                Logger.log("AD.PageChangeV2", "needShowByBegin false -> { rate is showed }");
                return false;
            }
            if (begin < 1) {
                //不预加载和广告展示
                Logger.log("AD.PageChangeV2", "needShowByBegin false -> { begin < 1 }");
                return false;
            }
            if (begin > rate && rate > 0) {
                //到达比例以后，不再预加载和广告展示
                Logger.log("AD.PageChangeV2", "needShowByBegin false -> { begin > rate And rate > 0 }");
                return false;
            }
            long arrivalThreshold = begin - 1;
            int countLong = count.get();
            // Shows from begin−1 onward; for example, begin 5 shows at count 4.
            boolean need = countLong >= arrivalThreshold;
            Logger.log("AD.PageChangeV2", "needShowByBegin " + need + " { " + countLong + " >= " + arrivalThreshold + " }");

            return need;
        }

        private boolean needShowByRate() {
            Logger.log("AD.PageChangeV2", "needShowByRate");
            boolean preFn = AppLifecycleObserver.isPreFnActivity();
            if (preFn) {
                Logger.log("AD.PageChangeV2", "needShowByRate false -> { preIsFn }");
                return false;
            }
            long rate = rateThreshold.value();
            if (rate < 1) {
                //不预加载和广告展示
                Logger.log("AD.PageChangeV2", "needShowByRate false -> { rate < 1 }");
                return false;
            }
            int countInt = count.get();
            // Ignores rateShown, so the rate ad repeats whenever the count climbs back to rate.
            boolean need = countInt >= rate;
            Logger.log("AD.PageChangeV2", "needShowByRate " + need + " -> { " + countInt + " >= " + rate + " }");
            return need;
        }

        /**
         * 广告展示一次后，就不再展示
         */
        private final AtomicBoolean beginShown = new AtomicBoolean(false);
        /**
         * 是否已按频率展示过
         */
        private final AtomicBoolean rateShown = new AtomicBoolean(false);

        /**
         * Reached through resetAdV2. It leaves pendingAction in place.
         */
        private void reset() {
            Logger.log("AD.PageChangeV2", "reset { count -> 0; begin -> false; rate -> false }");
            count.set(0);
            beginShown.set(false);
            rateShown.set(false);
        }

        private final String beginPlacement;
        private final String ratePlacement;
        private final LongSourceV2 beginThreshold;
        private final LongSourceV2 rateThreshold;

        /** 展示广告后延后执行的操作 */
        private Runnable pendingAction = null;
        /**
         * Counts the deferred navigation as one page change, then runs it. Exceptions from the
         * action are swallowed. The action is cleared in every case, so it runs at most once.
         */
        private boolean runPending() {
            if(pendingAction != null) {
                try {
                    count.addAndGet(1);
                    pendingAction.run();
                } catch (Exception ignored) {}
                pendingAction = null;
                return true;
            }
            return false;
        }

        public void onActivityChanged() {
            // In this class the count goes up only here, in runPending and in showAdOrNext;
            // preload never changes it.
            count.addAndGet(1);
            Log.d("AD.PageChangeV2", "addActivityChange = " + count.get());
        }

        public void forcePreload() {
            Logger.log("AD.PageChangeV2", "forcePreload start");
            long begin = beginThreshold.value();
            long rate = rateThreshold.value();
            if (rate < 1 || begin < 1) {
                return;
            }
            Logger.log("AD.PageChangeV2", "forcePreload set");
            // The count is set to rate, so the next show check passes by rate.
            count.set((int) rate);
        }

        /**
         * 页面切换预加载广告
         */
        public void preloadPageChangeAd() {
            // The normal form keeps re-preloading on each call once a threshold is near.
            if (needPreloadByRate(false)) {
                Logger.d("AD.PageChangeV2", "preloadPageChangeAd preload rate");
                AdManager.getInstance().preloadAds(AdConfig.getAdInfo(ratePlacement));
            }
            if (needPreloadByBegin(false)) {
                Logger.d("AD.PageChangeV2", "preloadPageChangeAd preload begin");
                AdManager.getInstance().preloadAds(AdConfig.getAdInfo(beginPlacement));
            }
        }

        /**
         * The forced form preloads at exactly one count value, so each showAdOrNext call does not
         * trigger another preload.
         */
        private void preloadForNext(){
            if (needPreloadByRate(true)) {
                Logger.d("AD.PageChangeV2", "showAdOrNext preload rate");
                AdManager.getInstance().preloadAds(AdConfig.getAdInfo(ratePlacement));
            }
            if (needPreloadByBegin(true)) {
                Logger.d("AD.PageChangeV2", "showAdOrNext preload begin");
                AdManager.getInstance().preloadAds(AdConfig.getAdInfo(beginPlacement));
            }
        }

        /**
         * 展示页面切换广告
         */
        public boolean showAdOrNext(String portal, Runnable runnable) {
            Logger.log("AD.PageChangeV2", "showAdOrNext");

            // Uses the router's current activity, not one passed in by the caller.
            BaseActivity activity = DeepLinkRouter.getCurrent();
            if (ViewUtils.isContextInvalid(activity)) {
                Logger.log("AD.PageChangeV2", "showAdOrNext false -> { activity id dead }");
                // With no usable activity, navigation goes ahead now and still counts as a page
                // change.
                runnable.run();
                count.addAndGet(1);
                return false;
            }

            //preload next ad
            preloadForNext();

            boolean need = needShowByRate();
            // Rate is preferred; if rate is due but has nothing cached, control falls back to
            // begin.
            AdWrapper adWrapper = need ? AdManager.getInstance().loadAdFromCache(AdConfig.getAdInfo(ratePlacement), true) : null;
            boolean isBegin = false;
            if (adWrapper == null) {
                boolean beginNeed = needShowByBegin();
                if (beginNeed) {
                    adWrapper = AdManager.getInstance().loadAdFromCache(AdConfig.getAdInfo(beginPlacement), true);
                    isBegin = true;
                }
            }

            if (adWrapper == null) {
                Logger.log("AD.PageChangeV2", "showPageChangeAd false -> { adWrapper == null }");
                // With no ad available, the runnable runs immediately and the count goes up by
                // one.
                runnable.run();
                count.addAndGet(1);
                return false;
            }

            Logger.log("AD.PageChangeV2", "showPageChangeAd true -> { adWrapper render }");
            AdRenderer.renderInContainer(activity, null, null, adWrapper, adWrapper.getAdInfo());

            // The portal goes into the event as an extra parameter.
            Analytics.logEventWithExtras("Main_CP_Show", EventParams.fromPortal(portal));

            // A begin show sets only beginShown. A rate show restarts the count at 0, and the
            // later runPending brings it to 1.
            if (isBegin) {
                Logger.log("AD.PageChangeV2", "set { begin -> true }");
                beginShown.set(true);
            } else {
                Logger.log("AD.PageChangeV2", "set { count -> 0; rate -> true }");
                rateShown.set(true);
                count.set(0);
            }
            //pending action
            pendingAction = runnable;
            return true;
        }

        /**
         * Private, so pageChangeAdV2 is the only instance.
         */
        private PageChangeAdV2(String beginPlacement, String ratePlacement, LongSourceV2 beginThreshold, LongSourceV2 rateThreshold) {
            this.beginPlacement = beginPlacement;
            this.ratePlacement = ratePlacement;
            this.beginThreshold = beginThreshold;
            this.rateThreshold = rateThreshold;
        }
    }

    /**
     * Returns the value read once at class load.
     */
    private static long getBeginThreshold(){
        return pageChangeV2Begin;
    }

    private static long getRateThreshold(){
        return pageChangeV2Rate;
    }

    public static void preloadPageChangeAd() {
        preloadAdV2(false);
    }

    /**
     * canPreload is used only by PageChangeAdHelper; the V2 path ignores it.
     */
    public static void preloadAdV2(boolean canPreload){
        if(pageChangeV2Enabled){
            pageChangeAdV2.preloadPageChangeAd();
        } else {
            PageChangeAdHelper.instance.preloadPageChangeAd(canPreload);
        }
    }

    /**
     * Always resets pageChangeAdV2, whatever the flag says.
     */
    public static void resetAdV2(){
        pageChangeAdV2.reset();
    }

    public static void showAdOrNext(Runnable runnable){
        if(pageChangeV2Enabled){
            // "Tool" is the portal recorded with the Main_CP_Show event.
            pageChangeAdV2.showAdOrNext("Tool", runnable);
        } else {
            PageChangeAdHelper.instance.showAdOrNext(runnable);
        }
    }
}
