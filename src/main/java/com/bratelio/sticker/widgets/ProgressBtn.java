/*
 * Card-styled button that inflates a layout holding a text label and a progress bar, styles the
 * label from its attributes, and exposes the label text and a progress value that only grows.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;
import com.wastickerkit.stickerkit.R;

public class ProgressBtn extends MaterialCardView {

  private ProgressBar progressBar;
  private TextView label;

  public ProgressBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    LayoutInflater.from(getContext()).inflate(R.layout.progress_btn, this);
    label = findViewById(R.id.operate_text);
    progressBar = findViewById(R.id.operate_progress);
    if (attrs != null) {
      TypedArray ta =
          getContext().obtainStyledAttributes(attrs, com.wastickerkit.stickerkit.R.styleable.ProgressBtn);
      // Index 1 of the ProgressBtn styleable is read first as a colour state list, then as a
      // single colour if that throws; if both fail, the label keeps its colour.
      if (ta.hasValue(1)) {
        try {
          ColorStateList colorStateList = ta.getColorStateList(1);
          label.setTextColor(colorStateList);
        } catch (Exception e) {
          try {
            label.setTextColor(ta.getColor(1, R.color.uikit_white));
          } catch (Exception e1) {
          }
        }
      }
      // Index 0 is a dimension applied in pixels, so no further density scaling happens.
      if (ta.hasValue(0)) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(
            0, R.dimen.uikit_text_min_m));
      }
      ta.recycle();
    }
  }

  /**
   * 设置进度条的最大值
   */
  public void setMax(int max) {
    progressBar.setMax(max);
  }

  /**
   * 设置进度条当前值
   */
  public void setProgress(int current) {
    // 不做倒退
    if (current > progressBar.getProgress()) {
      // At progress 40, setProgress(30) does nothing and setProgress(60) moves it to 60.
      progressBar.setProgress(current);
    }
  }

  /**
   * 设置按钮上的文字
   */
  public final void setText(int resId) {
    label.setText(resId);
    // Unlike setText(CharSequence), this also clears the label's compound drawables.
    label.setCompoundDrawables(null, null, null, null);
  }

  /**
   * 设置按钮上的文字
   */
  public final void setText(CharSequence text) {
    label.setText(text);
  }

}
