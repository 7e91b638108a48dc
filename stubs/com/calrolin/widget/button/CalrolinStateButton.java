// Stand-in for com.calrolin.widget.button.CalrolinStateButton (the maker's widget library, not in the repo): the members the app calls.
package com.calrolin.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

/** A CalrolinButton whose look follows its selected/enabled state. */
public class CalrolinStateButton extends CalrolinButton {
    public CalrolinStateButton(Context context) {
        this(context, null);
    }

    public CalrolinStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconDrawable(int iconRes, int width, int height, ColorStateList tint) {
        setIconRes(iconRes, width, height, tint);
    }
}
