/*
 * Counts page changes and decides when to preload and show a page-change ad from two placements.
 * The "begin" placement shows at most once, when the count reaches begin−1. The "rate" placement
 * shows each time the count reaches rate, and the count then restarts at 0. Thresholds are read
 * from AdConfig on every check. Call preloadPageChangeAd on each page change: it counts the change
 * and preloads a placement about two changes before it is due. showPageChangeAd takes an ad from
 * AdManager's cache, preferring rate over begin, and renders it. All of this is the state of the
 * one shared pageChangeAd.
 */
package app.sticker6;

import android.app.Activity;

import com.bratelio.sticker.AppLifecycleObserver;

import app.util.ViewUtils;
import ad.manager.AdManager;
import app.ads.AdConfig;
import app.ads.AdRenderer;
import logging.Logger;
import admodel.AdWrapper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 跳转页面广告的预加载和展示
 */
public abstract class PageChangeAds {

    /**
     * The single shared instance: "pcbi1" is the begin placement and "pci1" is the rate placement.
     * The method references mean config changes apply at the next check.
     */
    public static final PageChangeAd pageChangeAd = new PageChangeAd(
            "pcbi1",
            "pci1",
            AdConfig::getPageChangeAdBegin,
            AdConfig::getPageChangeAdRate
    );

    public static class PageChangeAd {
        /**
         * Supplies a threshold value; it is called again on every check instead of being cached.
         */
        interface LongSource {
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
        private boolean needPreloadByBegin() {
            // Refuses once either placement has shown. Refuses when begin < 1, which disables it.
            // Refuses when begin > rate with rate > 0, because the rate ad would arrive first.
            // Otherwise it preloads from begin−3 onward.
            Logger.log("AD.PageChange", "needPreloadByBegin");
            long begin = beginThreshold.value();
            long rate = rateThreshold.value();
            //已经展示过，后续不再预加载
            boolean showedBegin = beginShown.get();
            if (showedBegin) {
                Logger.log("AD.PageChange", "needPreloadByBegin false -> { begin is showed }");
                return false;
            }
            boolean showedRate = rateShown.get();
            if (showedRate) {
                Logger.log("AD.PageChange", "needPreloadByBegin false -> { rate is showed }");
                return false;
            }
            if (begin < 1) {
                //不预加载和广告展示
                Logger.log("AD.PageChange", "needPreloadByBegin false -> { begin < 1 }");
                return false;
            }
            // For example, with begin 8 and rate 5, the rate ad is due at count 5, before begin's
            // show point at 7, so begin never runs.
            if (begin > rate && rate > 0) {
                //到达比例以后，不再预加载和广告展示
                Logger.log("AD.PageChange", "needPreloadByBegin false -> { begin > rate And rate > 0}");
                return false;
            }
            // With begin 5: the show point is count 4 and preloading starts at count 2.
            // preloadPageChangeAd increments first, so that is the second page change.
            long arrivalThreshold = begin - 1;
            int countLong = count.get();
            long preloadCount = arrivalThreshold - 2;
            boolean need = countLong >= preloadCount;
            Logger.log("AD.PageChange", "needPreloadByBegin " + need + " { " + countLong + " >= " + arrivalThreshold + "-2 }");
            return need;
        }

        private boolean needPreloadByRate() {
            Logger.log("AD.PageChange", "needPreloadByRate");
            long rate = rateThreshold.value();
            // rate < 1 disables rate ads. Otherwise every call from count rate−2 onward preloads
            // again; with rate 10 that means count 8, 9, 10 and so on.
            if (rate < 1) {
                //不预加载和广告展示
                Logger.log("AD.PageChange", "needPreloadByRate false -> { rate < 1 }");
                return false;
            }
            int countInt = count.get();
            long preloadThreshold = rate - 2;
            boolean need = countInt >= preloadThreshold;
            Logger.log("AD.PageChange", "needPreloadByRate " + need + " -> { " + countInt + " >= " + rate + "-2 }");
            return need;
        }

        /**
         * 展示阶段是否需要展示
         *
         * @return true 是
         */
        private boolean needShowByBegin() {
            // Blocked when AppLifecycleObserver.isPreFnActivity() is true. The other gates match
            // needPreloadByBegin.
            Logger.log("AD.PageChange", "needShowByBegin");

            boolean preFn = AppLifecycleObserver.isPreFnActivity();
            if (preFn) {
                Logger.log("AD.PageChange", "needShowByBegin false -> { preIsFn }");
                return false;
            }
            long begin = beginThreshold.value();
            long rate = rateThreshold.value();
            //已经展示过，后续不再预加载和广告展示
            boolean showedBegin = beginShown.get();
            if (showedBegin) {
                Logger.log("AD.PageChange", "needShowByBegin false -> { begin is showed }");
                return false;
            }
            boolean showedRate = rateShown.get();
            if (showedRate) {
                //已经展示过广告，后续不再展示广告
                Logger.log("AD.PageChange", "needShowByBegin false -> { rate is showed }");
                return false;
            }
            if (begin < 1) {
                //不预加载和广告展示
                Logger.log("AD.PageChange", "needShowByBegin false -> { begin < 1 }");
                return false;
            }
            if (begin > rate && rate > 0) {
                //到达比例以后，不再预加载和广告展示
                Logger.log("AD.PageChange", "needShowByBegin false -> { begin > rate And rate > 0 }");
                return false;
            }
            long arrivalThreshold = begin - 1;
            int countLong = count.get();
            // Shows once the count reaches begin−1. For example, begin 5 shows at count 4; begin 1
            // gives 0, which is due right away.
            boolean need = countLong >= arrivalThreshold;
            Logger.log("AD.PageChange", "needShowByBegin " + need + " { " + countLong + " >= " + arrivalThreshold + " }");

            return need;
        }

        private boolean needShowByRate() {
            Logger.log("AD.PageChange", "needShowByRate");
            // Does not check rateShown, so the rate ad can show again once the count climbs back
            // to rate after a reset.
            boolean preFn = AppLifecycleObserver.isPreFnActivity();
            if (preFn) {
                Logger.log("AD.PageChange", "needShowByRate false -> { preIsFn }");
                return false;
            }
            long rate = rateThreshold.value();
            if (rate < 1) {
                //不预加载和广告展示
                Logger.log("AD.PageChange", "needPreloadByRate false -> { rate < 1 }");
                return false;
            }
            int countInt = count.get();
            boolean need = countInt >= rate;
            Logger.log("AD.PageChange", "needPreloadByRate " + need + " -> { " + countInt + " >= " + rate + " }");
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
         * Clears the count and both flags; reached only through resetPageChangeAd.
         */
        private void reset() {
            Logger.log("AD.PageChange", "reset { count -> 0; begin -> false; rate -> false }");
            count.set(0);
            beginShown.set(false);
            rateShown.set(false);
        }

        //"pcbi1", "pci1"
        private final String beginPlacement;
        /**
         * Placement ids passed to AdConfig.getAdInfo for preloading and for cache lookups.
         */
        private final String ratePlacement;
        private final LongSource beginThreshold;
        private final LongSource rateThreshold;

        public void forcePreload() {
            Logger.log("AD.PageChange", "forcePreload start");
            long begin = beginThreshold.value();
            long rate = rateThreshold.value();
            // Does nothing if either threshold is disabled.
            if (rate < 1 || begin < 1) {
                return;
            }
            Logger.log("AD.PageChange", "forcePreload set");
            // Jumps the count to rate, so the next show check passes by rate. For example, rate 6
            // sets the count to 6. The long is cast to int.
            count.set((int) rate);
        }

        /**
         * 页面切换预加载广告
         */
        public void preloadPageChangeAd() {
            Logger.log("AD.PageChange", "preloadPageChangeAd");
            // Increments before checking, so the first page change is judged at count 1.
            count.incrementAndGet();
            // Rate and begin are checked separately, so one call may preload both placements.
            if (needPreloadByRate()) {
                Logger.log("AD.PageChange", "preloadPageChangeAd preload rate");
                AdManager.getInstance().preloadAds(AdConfig.getAdInfo(ratePlacement));
            }
            if (needPreloadByBegin()) {
                Logger.log("AD.PageChange", "preloadPageChangeAd preload begin");
                AdManager.getInstance().preloadAds(AdConfig.getAdInfo(beginPlacement));
            }
        }

        /**
         * 展示页面切换广告
         *
         * @param activity
         * @return true 展示了广告  false 没展示广告
         */
        public boolean showPageChangeAd(Activity activity) {
            Logger.log("AD.PageChange", "showPageChangeAd");
            // A dead activity returns false without touching the count or the flags.
            if (ViewUtils.isContextInvalid(activity)) {
                Logger.log("AD.PageChange", "showPageChangeAd false -> { activity id dead }");
                return false;
            }
            boolean need = needShowByRate();
            // If rate is due but its cache is empty, control falls through to the begin check.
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
                Logger.log("AD.PageChange", "showPageChangeAd false -> { adWrapper == null }");
                return false;
            }
            Logger.log("AD.PageChange", "showPageChangeAd true -> { adWrapper render }");
            AdRenderer.renderInContainer(activity, null, null, adWrapper, adWrapper.getAdInfo());

            // A begin show sets only beginShown and keeps the count running toward rate. A rate
            // show sets rateShown, which blocks begin until reset, and restarts the count at 0.
            if (isBegin) {
                Logger.log("AD.PageChange", "set { begin -> true }");
                beginShown.set(true);
            } else {
                Logger.log("AD.PageChange", "set { count -> 0; rate -> true }");
                rateShown.set(true);
                count.set(0);
            }
            return true;
        }

        /**
         * Private, so pageChangeAd is the only instance.
         */
        private PageChangeAd(String beginPlacement, String ratePlacement, LongSource beginThreshold, LongSource rateThreshold) {
            this.beginPlacement = beginPlacement;
            this.ratePlacement = ratePlacement;
            this.beginThreshold = beginThreshold;
            this.rateThreshold = rateThreshold;
        }
    }

    /**
     * Resets the shared state to its start: count 0 and neither placement shown.
     */
    public static void resetPageChangeAd() {
        pageChangeAd.reset();
    }
}
