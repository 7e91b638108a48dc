/*
 * Abstract ad listener whose shown overrides all do nothing, so a subclass overrides only the
 * callbacks it needs. The wrapper form of onAdLoadFailed is the one
 * AdListenerBase.onAdLoadSucceeded calls first, so it also runs on successful loads.
 */
package app.ads.listener;

import java.util.Map;

import ads.listener.AdLoadException;
import admodel.AdInfo2;
import admodel.AdWrapper;

public abstract class AdListenerAdapter extends AdListenerBase {
    public AdListenerAdapter() {
    }

    @Override
    public void onAdShown(AdWrapper adWrapper) {
    }

    @Override
    public void onAdClosed(AdWrapper adWrapper) {
    }

    @Override
    public void onAdReward(AdWrapper adWrapper, int rewardType, Map extras) {
    }

    @Override
    public void onAdLoadFailed(AdInfo2 adInfo, AdWrapper adWrapper, boolean justCache) {
    }

    @Override
    public void onAdLoadResult(AdInfo2 adInfo, boolean loaded, AdLoadException e) {
    }
}
