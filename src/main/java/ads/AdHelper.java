/*
 * Static helpers for ad wrappers: an age check on a cached entry, trimming a key at its first '#',
 * an interstitial test, and teardown. Teardown destroys the wrapped ad when it is one of five SDK
 * banner or native ad types, then drops the load start time that AdManager keeps under the
 * config's load key. Null checks and empty catch blocks turn bad input into a default result or a
 * no-op.
 */
package ads;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import app.util.StringUtils;

import ad.manager.AdManager;

import admodel.AdInfo;
import admodel.AdType;
import admodel.AdWrapper;

public abstract class AdHelper {
    // A non-positive threshold always counts as near expiry.
    public static boolean isNearExpiry(AdInfo loader, long thresholdMs) {
        // Any missing link in this chain returns false before the threshold is read, so an empty
        // entry never counts as near expiry, even with a zero threshold.
        if (loader == null || loader.getAdWrapper() == null || loader.getAdWrapper().getAd() == null) {
            return false;
        }
        if (thresholdMs <= 0) {
            return true;
        }
        // True while the entry is younger than the threshold: stored 30000 ms ago with a 60000 ms
        // threshold gives true, stored 90000 ms ago gives false.
        return System.currentTimeMillis() - loader.getExpireTime() < thresholdMs;
    }

    public static String removeHashSuffix(String string) {
        if (StringUtils.isEmpty(string)) {
            return string;
        }
        // Keeps the text before the first '#': "unitA#3" splits into "unitA" and "3" and returns
        // "unitA".
        if (string.contains("#")) {
            return string.split("#")[0];
        }
        return string;
    }

    public static boolean isInterstitial(AdWrapper loader) {
        boolean ret = false;
        // A null wrapper or config throws inside the try and comes back as false instead of
        // propagating.
        try {
            if (loader.getConfig().getType() == AdType.INTERSTITIAL) {
                ret = true;
            }
        } catch (Exception ignored) {
        }
        return ret;
    }

    public static void destroyAd(AdWrapper loader) {
        try {
            if (loader == null || loader.getAd() == null) {
                return;
            }
            if (loader.getAd() instanceof AdView) {
                ((AdView) loader.getAd()).destroy();
            } else if (loader.getAd() instanceof NativeAd) {
                ((NativeAd) loader.getAd()).destroy();
            } else if (loader.getAd() instanceof com.facebook.ads.AdView) {
                ((com.facebook.ads.AdView) loader.getAd()).destroy();
            } else if (loader.getAd() instanceof com.facebook.ads.NativeAd) {
                ((com.facebook.ads.NativeAd) loader.getAd()).destroy();
            } else if (loader.getAd() instanceof PAGBannerAd) {
                ((PAGBannerAd) loader.getAd()).destroy();
            }
            String id;
            // This is reached only after an ad was present and its destroy call did not throw, so
            // a wrapper with no ad keeps its load start time.
            if (loader.getConfig() != null && loader.getConfig().getLoadKey() != null) {
                id = loader.getConfig().getLoadKey();
                AdManager.getInstance().removeLoadStartTime(id);
            }
        } catch (Exception ignored) {
        }
    }
}
