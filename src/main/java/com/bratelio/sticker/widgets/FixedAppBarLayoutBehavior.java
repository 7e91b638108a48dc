/*
 * App bar behaviour that refuses drags starting on the AppBarLayout itself; touch interception is
 * passed to the base behaviour unchanged.
 */
package com.bratelio.sticker.widgets;

import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixedAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private long lastTapTime = 0;
    private float touchX = 0;
    private float touchY = 0;

    public FixedAppBarLayoutBehavior() {
        //禁止直接拖动AppBarLayout
        setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                // Returning false makes the base behaviour ignore any drag that starts on the app
                // bar.
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(
        CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return super.onInterceptTouchEvent(parent, child, ev);
    }
}
