// Stand-in for com.calrolin.widget.button.CalrolinStateImageView (the maker's widget library, not in the repo): the members the app calls.
package com.calrolin.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A clickable image button whose look follows its selected/enabled state. */
public class CalrolinStateImageView extends ImageView {
    public CalrolinStateImageView(Context context) {
        this(context, null);
    }

    public CalrolinStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
