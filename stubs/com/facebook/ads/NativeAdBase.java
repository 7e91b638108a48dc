// Stand-in for Meta Audience Network (com.facebook.ads, not served here): the members the app calls. The app never loads these ads (its Facebook loader always refuses), so they stay unloaded.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public abstract class NativeAdBase implements Ad {
    protected final Context context;
    private final String placementId;
    private boolean destroyed;

    NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public String getAdvertiserName() {
        return "Advertiser";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void unregisterView() {
    }

    public void destroy() {
        destroyed = true;
    }

    protected static void clickable(java.util.List<View> views, View.OnClickListener l) {
        if (views != null) for (View v : views) if (v != null) v.setOnClickListener(l);
    }
}
