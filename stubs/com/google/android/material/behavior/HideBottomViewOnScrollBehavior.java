// Stand-in for Material Components' HideBottomViewOnScrollBehavior (not served): slides its view out
// below the bottom edge while the content scrolls down and back in when it scrolls up.
package com.google.android.material.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class HideBottomViewOnScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private static final int STATE_SCROLLED_DOWN = 1;
    private static final int STATE_SCROLLED_UP = 2;
    private int currentState = STATE_SCROLLED_UP;
    private int height;

    public HideBottomViewOnScrollBehavior() {
    }

    public HideBottomViewOnScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int bottomMargin = lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).bottomMargin : 0;
        height = child.getMeasuredHeight() + bottomMargin;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
            View target, int axes, int type) {
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
            int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        if (dyConsumed > 0) {
            slideDown(child);
        } else if (dyConsumed < 0) {
            slideUp(child);
        }
    }

    /**
     * Animates with the default interpolator and notifies no one, unlike Material, which eases
     * with its own curves and tells scroll-state listeners.
     */
    public void slideUp(V child) {
        if (currentState == STATE_SCROLLED_UP) return;
        currentState = STATE_SCROLLED_UP;
        child.animate().cancel();
        child.animate().translationY(0).setDuration(225).start();
    }

    public void slideDown(V child) {
        if (currentState == STATE_SCROLLED_DOWN) return;
        currentState = STATE_SCROLLED_DOWN;
        child.animate().cancel();
        // Moves the view down by exactly its measured height plus bottom margin; Material also
        // adds any extra hidden offset set on it.
        child.animate().translationY(height > 0 ? height : child.getHeight()).setDuration(175).start();
    }
}
