// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.activity.MBCommonActivity;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import standin.ads.AdStandIn;

/** An interstitial: load answers campaign + resource success; show opens MBCommonActivity. */
public class MBNewInterstitialHandler {
    private final Context context;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * The mute flag is ignored in this stub, while Mintegral applies it to the interstitial's
     * video playback.
     */
    public void playVideoMute(int mute) {
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) {
                if (listener != null) listener.onResourceLoadFail(ids, "no fill");
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onLoadCampaignSuccess(ids);
                listener.onResourceLoadSuccess(ids);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        final NewInterstitialListener l = listener;
        if (!ready) {
            if (l != null) AdStandIn.post(() -> l.onShowFail(ids, "not ready"));
            return;
        }
        ready = false;
        AdStandIn.showFullScreen(context, MBCommonActivity.class, new AdStandIn.Screen() {
            public void onShown() {
                if (l != null) l.onAdShow(ids);
            }

            public void onClicked() {
                if (l != null) l.onAdClicked(ids);
            }

            public void onReward() {
            }

            // Every close reports the video as complete in this stub, even when it was closed
            // early, whereas Mintegral reports completion only when the video has played through.
            public void onClosed() {
                if (l != null) {
                    l.onVideoComplete(ids);
                    l.onAdClose(ids, new RewardInfo(false, null, null));
                }
            }

            public boolean rewarded() {
                return false;
            }
        });
    }
}
