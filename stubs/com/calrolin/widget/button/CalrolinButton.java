// Stand-in for com.calrolin.widget.button.CalrolinButton (the maker's widget library, not in the repo): the members the app calls.
package com.calrolin.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A text button with an optional icon drawn before its text. */
public class CalrolinButton extends TextView {
    public CalrolinButton(Context context) {
        this(context, null);
    }

    public CalrolinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    /** Shows the drawable resource iconRes, width x height pixels and tinted, before the text. */
    public void setIconRes(int iconRes, int width, int height, ColorStateList tint) {
        Drawable icon = iconRes == 0 ? null : getContext().getDrawable(iconRes);
        if (icon != null) {
            icon = icon.mutate();
            icon.setBounds(0, 0, width, height);
            if (tint != null) icon.setTintList(tint);
        }
        setCompoundDrawablesRelative(icon, null, null, null);
    }
}
