// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.reward.player.MBRewardVideoActivity;

import standin.ads.AdStandIn;

/** A rewarded video: shown in MBRewardVideoActivity; closing it after it was shown completes the video (end card shown) and rewards. */
public class MBRewardVideoHandler {
    private final Context context;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * The mute flag is ignored in this stub, while Mintegral applies it to the rewarded video's
     * playback.
     */
    public void playVideoMute(int mute) {
    }

    public void setRewardPlus(boolean plus) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) {
                if (listener != null) listener.onVideoLoadFail(ids, "no fill");
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        final RewardVideoListener l = listener;
        if (!ready) {
            if (l != null) AdStandIn.post(() -> l.onShowFail(ids, "not ready"));
            return;
        }
        ready = false;
        final boolean[] completed = {false};
        AdStandIn.showFullScreen(context, MBRewardVideoActivity.class, new AdStandIn.Screen() {
            public void onShown() {
                if (l != null) l.onAdShow(ids);
            }

            public void onClicked() {
                if (l != null) l.onVideoAdClicked(ids);
            }

            public void onReward() {
                completed[0] = true;
                if (l != null) {
                    l.onVideoComplete(ids);
                    l.onEndcardShow(ids);
                }
            }

            public void onClosed() {
                // The reward name "reward" and amount "1" are fixed in this stub, while Mintegral
                // reports the reward set up for the unit.
                if (l != null) l.onAdClose(ids, new RewardInfo(completed[0], "reward", "1"));
            }

            public boolean rewarded() {
                return true;
            }
        });
    }
}
