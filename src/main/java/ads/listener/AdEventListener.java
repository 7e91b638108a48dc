package ads.listener;

import java.util.Map;

import ads.model.AdWrapper;

/**
 * Display callbacks for an ad: shown, closed and reward.
 */
public interface AdEventListener extends AdBaseListener {
    void onAdShown(AdWrapper adWrapper);

    void onAdClosed(AdWrapper adWrapper);

    /**
     * The Map is a raw type, so its entries are unchecked at compile time.
     */
    void onAdReward(AdWrapper adWrapper, int i, Map map);
}
