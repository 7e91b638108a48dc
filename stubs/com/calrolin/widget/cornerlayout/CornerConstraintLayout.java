// Stand-in for com.calrolin.widget.cornerlayout.CornerConstraintLayout (the maker's widget library, not in the repo): the members the app calls.
package com.calrolin.widget.cornerlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A ConstraintLayout whose corners are drawn rounded; here it lays out as a plain ConstraintLayout. */
public class CornerConstraintLayout extends ConstraintLayout {
    public CornerConstraintLayout(Context context) {
        this(context, null);
    }

    public CornerConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
