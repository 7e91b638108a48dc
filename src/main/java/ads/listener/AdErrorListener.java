package ads.listener;

import admodel.AdInfo2;
import admodel.AdWrapper;

public interface AdErrorListener extends AdCommonListener {
    /**
     * Failure callback that receives both the AdInfo2 and the AdWrapper.
     */
    default void onAdLoadFailed(AdInfo2 adInfo, AdWrapper adWrapper, boolean b) {
    }

    /**
     * A placement's load failed (flag: it was a preload); this is what the cache dispatches.
     */
    default void onAdLoadFailed(AdInfo2 adInfo, boolean preload, AdLoadException error) {
    }
}
