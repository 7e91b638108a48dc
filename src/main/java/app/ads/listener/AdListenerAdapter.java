package app.ads.listener;

import java.util.Map;

import ads.listener.AdLoadException;
import admodel.AdInfo2;
import admodel.AdWrapper;

/**
 * Every listener callback gets an empty body, so a subclass overrides only the events it handles.
 */
public abstract class AdListenerAdapter extends AdListenerBase {
    public AdListenerAdapter() {
    }

    @Override
    public void onAdShown(AdWrapper adContent2) {
    }

    @Override
    public void onAdClosed(AdWrapper adContent2) {
    }

    @Override
    public void onAdReward(AdWrapper adContent2, int rewardType, Map extras) {
    }

    @Override
    public void onAdLoadFailed(AdInfo2 AdInfo2Impl2, AdWrapper adContent2, boolean justCache) {
    }

    @Override
    public void onAdLoadResult(AdInfo2 adInfo, boolean loaded, AdLoadException e) {
    }
}
