/*
 * A horizontal LinearLayout built in code with a back icon, a title stretching across the free
 * width, and a right-hand text view that starts gone. setRightText both sets the text and shows
 * it, and callers wire clicks through getBackView and getRightView.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wastickerkit.stickerkit.R;

/**
 * A page title row: back button, title, and an optional text action on the right (hidden until
 * it is given a text).
 */
public class CommonTitleView extends LinearLayout {
    private final ImageView backView;
    private final TextView titleView;
    private final TextView rightView;

    public CommonTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.back);
        addView(backView);
        titleView = new TextView(context);
        // Zero width with weight 1 lets the title take all the space left between the back icon
        // and the right text.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightView = new TextView(context);
        // Gone rather than invisible, so the title gets that room until right text is set.
        rightView.setVisibility(GONE);
        addView(rightView);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setRightText(CharSequence text) {
        rightView.setText(text);
        rightView.setVisibility(VISIBLE);
    }

    public ImageView getBackView() {
        return backView;
    }

    public TextView getRightView() {
        return rightView;
    }
}
