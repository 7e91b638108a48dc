package ads.listener;

import admodel.AdInfo2;
import admodel.AdWrapper;

public interface AdLoadListener extends AdCommonListener {
    /**
     * Single callback for a load outcome, carrying a flag and an exception.
     */
    default void onAdLoadResult(AdInfo2 adInfo, boolean b, AdLoadException exception) {
    }

    /**
     * A placement's load succeeded (flag: it was a preload); this is what the cache dispatches.
     */
    default void onAdLoadSucceeded(AdInfo2 adInfo, AdWrapper adWrapper, boolean preload) {
    }
}
