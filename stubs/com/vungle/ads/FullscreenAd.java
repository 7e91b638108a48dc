// Stand-in for Vungle / Liftoff (com.vungle.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.vungle.ads;

import android.content.Context;

import com.vungle.ads.internal.ui.VungleActivity;

import standin.ads.AdStandIn;

/** Common part of Vungle's full-screen formats: play opens VungleActivity. */
public abstract class FullscreenAd extends BaseAd {
    protected FullscreenAd(Context context, String placementId, AdConfig config) {
        super(context, placementId);
    }

    public void play(Context playContext) {
        final BaseAdListener l = adListener;
        if (!takeLoaded()) {
            if (l != null) AdStandIn.post(() -> l.onAdFailedToPlay(this, new VungleError(210, "Ad not ready")));
            return;
        }
        final boolean rewarded = this instanceof RewardedAd;
        AdStandIn.showFullScreen(playContext != null ? playContext : context, VungleActivity.class, new AdStandIn.Screen() {
            public void onShown() {
                if (l != null) {
                    l.onAdStart(FullscreenAd.this);
                    l.onAdImpression(FullscreenAd.this);
                }
            }

            public void onClicked() {
                if (l != null) l.onAdClicked(FullscreenAd.this);
            }

            public void onReward() {
                if (l instanceof RewardedAdListener) ((RewardedAdListener) l).onAdRewarded(FullscreenAd.this);
            }

            public void onClosed() {
                if (l != null) l.onAdEnd(FullscreenAd.this);
            }

            public boolean rewarded() {
                return rewarded;
            }
        });
    }

    public void play() {
        play(null);
    }
}
