// Stand-in for Meta Audience Network (com.facebook.ads, not served here): the members the app calls. The app never loads these ads (its Facebook loader always refuses), so they stay unloaded.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView adIconView, List<View> clickableViews) {
    }
}
