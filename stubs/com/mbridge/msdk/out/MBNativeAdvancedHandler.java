// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.ads.AdStandIn;

/** A self-rendered native ad: load builds a placeholder view marked "Ad" (getAdViewGroup); impression when attached. */
public class MBNativeAdvancedHandler {
    private final Activity activity;
    private final MBridgeIds ids;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private NativeAdvancedAdListener listener;
    private ViewGroup adView;
    private boolean impressed;

    public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setNativeViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * This stub ignores the close-button, mute and auto-play settings here and below, which
     * Mintegral applies to the rendered native ad.
     */
    public void setCloseButtonState(MBMultiStateEnum state) {
    }

    public void setPlayMuteState(int state) {
    }

    public void autoLoopPlay(int mode) {
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) {
                if (listener != null) listener.onLoadFailed(ids, "no fill");
                return;
            }
            FrameLayout group = new FrameLayout(activity != null ? activity : AdStandIn.appContext()) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (!impressed && listener != null) {
                        impressed = true;
                        listener.onLogImpression(ids);
                    }
                }
            };
            View ad = AdStandIn.placeholder(group.getContext(), AdStandIn.HEADLINE);
            ad.setOnClickListener(v -> {
                if (listener != null) listener.onClick(ids);
            });
            group.addView(ad, new FrameLayout.LayoutParams(width, height));
            adView = group;
            if (listener != null) listener.onLoadSuccessed(ids);
        });
    }

    public ViewGroup getAdViewGroup() {
        return adView;
    }

    public void release() {
        if (adView != null) adView.removeAllViews();
        adView = null;
    }
}
