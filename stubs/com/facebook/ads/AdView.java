// Stand-in for Meta Audience Network (com.facebook.ads, not served here): the members the app calls. The app never loads these ads (its Facebook loader always refuses), so they stay unloaded.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void destroy() {
        removeAllViews();
    }
}
