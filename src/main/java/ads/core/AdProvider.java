package ads.core;

import android.content.Context;

import java.util.Map;

import admodel.AdInfo2;
import admodel.AdWrapper;
import ads.listener.AdEventListener;
import ads.listener.AdLoadException;

/**
 * Base of the per-network loaders. {@link #load} runs one source load (blocking the calling worker thread
 * until the SDK answers or the source's wait runs out); the notify methods pass the shown ad's events on to
 * the listener registered with {@link AdProviderFactory}.
 */
public abstract class AdProvider {

    public abstract AdLoadResult loadAd(Context context, AdInfo2 adInfo);

    public AdLoadResult load(Context context, AdInfo2 adInfo) {
        try {
            return loadAd(context, adInfo);
        } catch (Exception e) {
            return new AdLoadResult(null, new AdLoadException(-4, "load error: " + e, e));
        }
    }

    public void notifyClicked(AdWrapper adWrapper) {
        AdEventListener listener = AdProviderFactory.getListener();
        if (listener != null) listener.onAdClicked(adWrapper);
    }

    public void notifyImpression(AdWrapper adWrapper) {
        AdEventListener listener = AdProviderFactory.getListener();
        if (listener != null) listener.onAdImpression(adWrapper);
    }

    /** Extra events: 1 reward earned, 2 final reward outcome, 6 rewarded ad closed, 9 interstitial closed. */
    public void notifyEvent(AdWrapper adWrapper, int code, Map extras) {
        AdEventListener listener = AdProviderFactory.getListener();
        if (listener != null) listener.onAdEvent(adWrapper, code, extras);
    }

    public void notifyDismissed(AdWrapper adWrapper, int code, Map extras) {
        notifyEvent(adWrapper, code, extras);
    }
}
