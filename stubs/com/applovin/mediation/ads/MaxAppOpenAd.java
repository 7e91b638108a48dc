// Stand-in for AppLovin MAX (com.applovin, not served here): the members the app calls; no network.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import standin.ads.AdStandIn;

public class MaxAppOpenAd {
    private final String adUnitId;
    private final Context context;
    private MaxAdListener listener;
    private boolean ready;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) {
                // A load fills unless AdStandIn.noFill is set; the codes 204 and -24 follow the
                // SDK's no-fill and not-ready codes.
                if (listener != null) listener.onAdLoadFailed(adUnitId, error(204, "No fill"));
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(ad());
        });
    }

    public void showAd() {
        final MaxAdListener l = listener;
        if (!ready) {
            if (l != null) AdStandIn.post(() -> l.onAdDisplayFailed(ad(), error(-24, "Ad not ready")));
            return;
        }
        ready = false;
        AdStandIn.showFullScreen(context, AppLovinFullscreenActivity.class, new AdStandIn.Screen() {
            public void onShown() {
                if (l != null) l.onAdDisplayed(ad());
            }

            public void onClicked() {
                if (l != null) l.onAdClicked(ad());
            }

            public void onReward() {
            }

            public void onClosed() {
                if (l != null) l.onAdHidden(ad());
            }

            public boolean rewarded() {
                return false;
            }
        });
    }

    public void destroy() {
        // Only the ready flag is cleared; the listener stays set, so a load already posted still
        // reports to it, whereas the SDK releases the ad.
        ready = false;
    }

    private MaxAd ad() {
        return new MaxAd() {
            public String getAdUnitId() {
                return adUnitId;
            }

            public String getNetworkName() {
                // The network name is always "AppLovin" here, not the network that served the ad.
                return "AppLovin";
            }
        };
    }

    private static MaxError error(int code, String message) {
        return new MaxError() {
            public int getCode() {
                return code;
            }

            public String getMessage() {
                return message;
            }
        };
    }
}
