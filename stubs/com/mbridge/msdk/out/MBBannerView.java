// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.out;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import standin.ads.AdStandIn;

/** A banner view: load fills it with a placeholder marked "Ad"; impression when attached, click on tap. */
public class MBBannerView extends FrameLayout {
    private BannerSize size;
    private MBridgeIds ids = new MBridgeIds(null, null);
    private BannerAdListener listener;
    private boolean loaded;
    private boolean impressed;

    public MBBannerView(Context context) {
        super(context);
    }

    public MBBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) {
                if (listener != null) listener.onLoadFailed(ids, "no fill");
                return;
            }
            removeAllViews();
            View ad = AdStandIn.placeholder(getContext(), size == null ? null : size.getWidth() + "x" + size.getHeight());
            ad.setOnClickListener(v -> {
                if (listener != null) listener.onClick(ids);
            });
            addView(ad);
            loaded = true;
            if (listener != null) listener.onLoadSuccessed(ids);
            if (isAttachedToWindow()) impress();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) impress();
    }

    private void impress() {
        if (impressed) return;
        impressed = true;
        if (listener != null) listener.onLogImpression(ids);
    }

    public void release() {
        removeAllViews();
        listener = null;
    }
}
