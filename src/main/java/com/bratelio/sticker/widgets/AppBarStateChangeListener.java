/*
 * Converts the app bar's vertical offset callbacks into three states and reports a state only when
 * it differs from the last one seen. An offset of 0 counts as expanded. An offset whose magnitude
 * reaches the total scroll range counts as collapsed. Anything in between counts as idle.
 */
package com.bratelio.sticker.widgets;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Expanded, Collapsed, Idle
     */
    public enum AppBarState {EXPANDED, COLLAPSED, IDLE}

    /**
     * Starts as IDLE, so intermediate offsets arriving before any other state fire no callback.
     */
    private AppBarState currentState = AppBarState.IDLE;

    /**
     * State change
     * @param appBarLayout AppBarLayout
     * @param state state
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);


    /**
     * Final, so subclasses see only transitions; for example, with scroll range 200, offsets -120,
     * -150, -200 give one IDLE-free stay in IDLE, then one COLLAPSED call.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            // Expanded
            if (currentState != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED);
            }
            currentState = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            // Collapsed
            if (currentState != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED);
            }
            currentState = AppBarState.COLLAPSED;
        } else {
            // Intermediate
            if (currentState != AppBarState.IDLE) {
                onStateChanged(appBarLayout, AppBarState.IDLE);
            }
            currentState = AppBarState.IDLE;
        }
    }
}
