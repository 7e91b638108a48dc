// Stand-in for Meta Audience Network (com.facebook.ads, not served here): the members the app calls. The app never loads these ads (its Facebook loader always refuses), so they stay unloaded.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
