/*
 * Title bar that, once the base TitleBar is built, left-aligns the title and gives both title and
 * subtitle the bundled bold font with slightly tighter letter spacing. removePadding lets a caller
 * clear the padding of the title layout.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.wastickerkit.stickerkit.R;

import titlebar.TitleBar;

public class CustomTitleBar extends TitleBar {
    public CustomTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupTitleFonts();
    }

    private void setupTitleFonts(){
        titleView.setGravity(Gravity.START);//左对齐
        Typeface titleTypeface = ResourcesCompat.getFont(getContext(),R.font.opensans_bold);
        titleView.setTypeface(titleTypeface);
        // Letter spacing is in ems, so -0.05 pulls glyphs closer by a twentieth of the text size.
        titleView.setLetterSpacing(-0.05f);
        subTitleView.setTypeface(titleTypeface);
        subTitleView.setLetterSpacing(-0.05f);
    }
    public void removePadding(){
        titleLayout.setPadding(0, 0, 0, 0);
    }

}
