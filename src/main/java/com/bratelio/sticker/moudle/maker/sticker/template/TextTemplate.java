/*
 * Shows a title and a subtitle, each in an EffectTextView from the inflated layout, and restyles
 * both according to a LayoutMode. Default strings come from resources at construction. setTitle
 * and setSubTitle store a string and push it into its view, and updateText reapplies the stored
 * pair. setType picks one of three styles from the mode's numeric value, may hide one of the two
 * views, then calls updateText.
 */
package com.bratelio.sticker.moudle.maker.sticker.template;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wastickerkit.stickerkit.R;

import layoutmode.LayoutMode;

public class TextTemplate extends FrameLayout {

    private EffectTextView titleView;
    private EffectTextView subTitleView;

    /**
     * Null until setType is called; getType returns it as set.
     */
    private LayoutMode type;
    private String title;
    private String subTitle;

    public TextTemplate(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The views must be looked up before updateText, because setTitle and setSubTitle write
     * straight into them.
     */
    private void initViews() {
        title = getResources().getString(R.string.maker_text_title_default);
        subTitle = getResources().getString(R.string.maker_text_subtitle_default);
        LayoutInflater.from(getContext()).inflate(R.layout.editor_template_text, this);
        titleView = findViewById(R.id.text_1);
        subTitleView = findViewById(R.id.text_2);
        updateText();
    }

    public void updateText() {
        setTitle(this.title);
        setSubTitle(this.subTitle);
    }

    public LayoutMode getType() {
        return type;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        subTitleView.setText(subTitle);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * Precondition: type must not be null, since getValue is called on it. Values below 4 give
     * white text on a black background with no outline. Values 4 to 6 give white text with a black
     * outline on a transparent background, and 7 or more give black text with a white outline. For
     * example, value 5 takes only the second branch because the ranges do not overlap.
     */
    public void setType(LayoutMode type) {
        this.type = type;
        // Both views are made visible first, so a view hidden by an earlier mode comes back before
        // the switch below may hide one again.
        titleView.setVisibility(View.VISIBLE);
        subTitleView.setVisibility(View.VISIBLE);
        if(this.type.getValue() < 4) {
            titleView.setBackgroundColor(Color.BLACK);
            // getDimensionPixelSize already converts the dimension to pixels, so the size is
            // applied with COMPLEX_UNIT_PX to avoid scaling it twice.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.common_text_size_34sp));
            titleView.setContentColor(Color.WHITE);
            titleView.setDrawSideLine(false);
            subTitleView.setBackgroundColor(Color.BLACK);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.common_text_size_24sp));
            subTitleView.setContentColor(Color.WHITE);
            subTitleView.setDrawSideLine(false);
            switch (this.type) {
                case T1_B_T:
                    subTitleView.setVisibility(View.GONE);
                    break;
                // Hides only the title; with no break it continues into default, which does
                // nothing.
                case T1_B_B:
                    titleView.setVisibility(View.GONE);
                default:
                    break;
            }
        }

        if(this.type.getValue() < 7 && this.type.getValue() >= 4) {

            titleView.setBackgroundColor(Color.TRANSPARENT);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.common_text_size_48sp));
            titleView.setDrawSideLine(true);
            titleView.setContentColor(Color.WHITE);
            titleView.setStrokeColor(Color.BLACK);

            subTitleView.setBackgroundColor(Color.TRANSPARENT);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.common_text_size_38sp));
            subTitleView.setDrawSideLine(true);
            subTitleView.setContentColor(Color.WHITE);
            subTitleView.setStrokeColor(Color.BLACK);

            switch (this.type) {
                case T1_T_T:
                    subTitleView.setVisibility(View.GONE);
                    break;
                case T1_T_B:
                    titleView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        if(this.type.getValue() >= 7) {
            titleView.setBackgroundColor(Color.TRANSPARENT);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.common_text_size_48sp));
            titleView.setDrawSideLine(true);
            titleView.setContentColor(Color.BLACK);
            titleView.setStrokeColor(Color.WHITE);

            subTitleView.setBackgroundColor(Color.TRANSPARENT);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) getResources().getDimensionPixelSize(R.dimen.common_text_size_38sp));
            subTitleView.setDrawSideLine(true);
            subTitleView.setContentColor(Color.BLACK);
            subTitleView.setStrokeColor(Color.WHITE);

            switch (this.type) {
                case T1_T_T_B:
                    subTitleView.setVisibility(View.GONE);
                    break;
                case T1_T_B_B:
                    titleView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        // Pushes the stored title and subtitle back into the views after restyling; the text
        // itself is unchanged.
        updateText();
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }
}
