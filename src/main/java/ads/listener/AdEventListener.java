package ads.listener;

import java.util.Map;

import admodel.AdWrapper;

/**
 * Display callbacks for an ad: shown, closed and reward.
 */
public interface AdEventListener extends AdBaseListener {
    default void onAdShown(AdWrapper adWrapper) {
    }

    default void onAdClosed(AdWrapper adWrapper) {
    }

    /**
     * The Map is a raw type, so its entries are unchecked at compile time.
     */
    default void onAdReward(AdWrapper adWrapper, int code, Map extras) {
    }

    default void onAdClicked(AdWrapper adWrapper) {
    }

    /** The impression, as dispatched: reaches onAdShown unless overridden. */
    default void onAdImpression(AdWrapper adWrapper) {
        onAdShown(adWrapper);
    }

    /** An extra event, as dispatched: reaches onAdEvent unless overridden. */
    default void onAdExtraEvent(AdWrapper adWrapper, int code, Map<String, String> extras) {
        onAdEvent(adWrapper, code, extras);
    }

    /** An extra event: reaches onAdReward, and onAdClosed when it closes the ad (6 rewarded, 9 interstitial). */
    default void onAdEvent(AdWrapper adWrapper, int code, Map extras) {
        onAdReward(adWrapper, code, extras);
        if (code == 6 || code == 9) onAdClosed(adWrapper);
    }
}
