package ads.listener;

import admodel.AdInfo2;
import admodel.AdWrapper;

public interface AdErrorListener extends AdCommonListener {
    /**
     * Despite its name, the success callback: the loaded (or cached) ad's AdWrapper for the AdInfo2
     * (flag: it was a preload).
     */
    default void onAdLoadFailed(AdInfo2 adInfo, AdWrapper adWrapper, boolean b) {
    }

    /**
     * A placement's load failed (flag: it was a preload); this is what the cache dispatches.
     */
    default void onAdLoadFailed(AdInfo2 adInfo, boolean preload, AdLoadException error) {
    }
}
