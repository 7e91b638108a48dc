package app.ads.listener;

import ads.listener.AdErrorListener;
import ads.listener.AdEventListener;
import ads.listener.AdLoadException;
import ads.listener.AdLoadListener;
import admodel.AdInfo2;
import admodel.AdWrapper;

/**
 * One type that implements the load, error and event ad listener interfaces together.
 * The listeners spell the load outcomes several ways; the cache's two calls reach each spelling.
 */
public abstract class AdListenerBase implements AdLoadListener, AdErrorListener, AdEventListener {
	public AdListenerBase() {}

	@Override
	public void onAdLoadSucceeded(AdInfo2 adInfo, AdWrapper adWrapper, boolean preload) {
		onAdLoadFailed(adInfo, adWrapper, preload);
		onAdLoaded(adInfo, adWrapper, preload);
		onAdLoadSuccess(adInfo, adWrapper, preload);
	}

	public void onAdLoaded(AdInfo2 adInfo, AdWrapper adWrapper, boolean preload) {
	}

	public void onAdLoadSuccess(AdInfo2 adInfo, AdWrapper adWrapper, boolean preload) {
	}

	@Override
	public void onAdLoadFailed(AdInfo2 adInfo, boolean preload, AdLoadException error) {
		onAdLoadResult(adInfo, preload, error);
	}
}
