/*
 * Row of indicator views for a pager in which at most one child is marked selected. setCurrentItem
 * stores the position and sets each child's selected state to match, and a configuration change
 * applies the stored position again.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import logging.Logger;

/**
 * viewpager的指示器
 */
public class MainPagerIndicator extends LinearLayout  {

  private long lastClickTime = 0;
  private View selectedView = null;
  private boolean enableText = true;

  public MainPagerIndicator(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    setCurrentItem(currentPos);
  }

  /**
   * Last position given to setCurrentItem, 0 until the first call.
   */
  private int currentPos = 0;

  public void setCurrentItem(int pos) {
    Logger.log("UI.PagerIndicator", "setCurrentItem(): " + pos);
    currentPos = pos;
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childAt = getChildAt(i);
      if (childAt != null) {
        // A position outside 0 to childCount-1 leaves no child selected.
        if (i == pos) {
          childAt.setSelected(true);
        } else {
          childAt.setSelected(false);
        }
      }
    }
  }

  /**
   * @return 获取当前的位置
   */
  public int getCurrentPos() {
    return currentPos;
  }

  public void setEnableText(boolean enableText) {
    this.enableText = enableText;
  }

  public interface IndicatorClickListener {
  }

  public void setIndicatorClickListener(IndicatorClickListener indicatorClickListener) {
  }

}
