package ads.listener;

import ads.model.AdInfo2;
import ads.model.AdWrapper;

public interface AdErrorListener extends AdCommonListener {
    /**
     * Failure callback that receives both the AdInfo2 and the AdWrapper.
     */
    void onAdLoadFailed(AdInfo2 adInfo, AdWrapper adWrapper, boolean b);
}
