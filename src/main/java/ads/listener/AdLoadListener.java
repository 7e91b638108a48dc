package ads.listener;

import ads.model.AdInfo2;

public interface AdLoadListener extends AdCommonListener {
    /**
     * Single callback for a load outcome, carrying a flag and an exception.
     */
    void onAdLoadResult(AdInfo2 adInfo, boolean b, AdLoadException exception);
}
