/*
 * A single shared instance turns each AdMob AdValue into one AD_Paid analytics event. The event
 * carries the placement id, the value in micros, the currency code and the precision type, all as
 * strings.
 */
package tracking;

import com.google.android.gms.ads.AdValue;

import java.util.HashMap;
import java.util.Map;

import admodel.AdWrapper;
import events.Analytics;

/**
 * Reports the paid events of AdMob ads (value in micros and currency) as analytics events.
 */
public final class AdRevenueTracker {
    private static final AdRevenueTracker INSTANCE = new AdRevenueTracker();

    private AdRevenueTracker() {
    }

    public static AdRevenueTracker getInstance() {
        return INSTANCE;
    }

    public void trackPaidEvent(AdWrapper wrapper, AdValue adValue) {
        if (adValue == null) return;
        Map<String, String> p = new HashMap<>();
        // A null wrapper still reports the revenue, with an empty pid. A value of 1500 micros is
        // 0.0015 of the currency.
        p.put("pid", wrapper == null ? "" : String.valueOf(wrapper.getPlacementId()));
        p.put("value_micros", String.valueOf(adValue.getValueMicros()));
        p.put("currency", String.valueOf(adValue.getCurrencyCode()));
        p.put("precision", String.valueOf(adValue.getPrecisionType()));
        Analytics.logEvent("AD_Paid", p);
    }
}
