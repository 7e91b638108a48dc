// Stand-in for Vungle / Liftoff (com.vungle.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.ads.AdStandIn;

/** A banner: its view is a placeholder marked "Ad"; start + impression when attached, click on tap, end on finishAd. */
public class BannerAd extends BaseAd {
    private final BannerAdSize size;
    private FrameLayout view;
    private boolean started;

    public BannerAd(Context context, String placementId, BannerAdSize size) {
        super(context, placementId);
        this.size = size;
    }

    public BannerAdSize getAdViewSize() {
        return size;
    }

    @Override
    protected void onLoaded() {
        view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!started && adListener != null) {
                    started = true;
                    adListener.onAdStart(BannerAd.this);
                    adListener.onAdImpression(BannerAd.this);
                }
            }
        };
        View ad = AdStandIn.placeholder(context, size.getWidth() + "x" + size.getHeight());
        ad.setOnClickListener(v -> {
            if (adListener != null) adListener.onAdClicked(this);
        });
        view.addView(ad);
    }

    /** The loaded banner's view, or null before it has loaded. */
    public View getBannerView() {
        return view;
    }

    public void finishAd() {
        if (view != null) view.removeAllViews();
        if (started && adListener != null) adListener.onAdEnd(this);
        started = false;
    }
}
