// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.ads.AdStandIn;

/** A banner: loadAd fills the view with a placeholder marked "Ad"; impression when it is attached, click on tap. */
public abstract class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean collapsible;
    private boolean loaded;
    private boolean impressed;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public void loadAd(AdRequest request) {
        android.os.Bundle extras = request == null ? null : request.extras.get(com.google.ads.mediation.admob.AdMobAdapter.class);
        // This is set from the request's AdMob extras when the load starts, before any answer
        // comes. The SDK instead reports whether the ad it served is collapsible.
        collapsible = extras != null && extras.getString("collapsible") != null;
        AdStandIn.post(() -> {
            if (destroyed) return;
            if (AdStandIn.noFill) {
                if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.noFill());
                return;
            }
            removeAllViews();
            addView(AdStandIn.placeholder(getContext(), adSize == null ? null : adSize.toString()),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getChildAt(0).setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked();
            });
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
            if (isAttachedToWindow()) impress();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) impress();
    }

    private void impress() {
        if (impressed || destroyed) return;
        impressed = true;
        if (adListener != null) adListener.onAdImpression();
        if (paidListener != null) paidListener.onPaidEvent(AdValue.zero());
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    /**
     * Empty here, while the SDK pauses and resumes the view's extra processing.
     */
    public void pause() {
    }

    public void resume() {
    }
}
