// Stand-in for Meta Audience Network (com.facebook.ads, not served here): the members the app calls. The app never loads these ads (its Facebook loader always refuses), so they stay unloaded.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAdBase {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }
}
