/*
 * Places a Facebook banner AdView into a host container, centres it and destroys it on request.
 * render and destroy cast without checking, so they expect a wrapper that canRender accepted.
 */
package app.ads.render;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;

import app.ui.UiBase;

import admodel.AdWrapper;

import adrender.AdRender;

public class BannerAdRenderer extends AdRender {

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        return adWrapper instanceof UiBase && adWrapper.getAd() instanceof AdView;
    }

    @Override
    public void render(Context context, ViewGroup viewGroup, View from, AdWrapper adWrapper, String type) {
        AdView ad = (AdView) adWrapper.getAd();
        // An AdView can have only one parent, so it is first taken out of any earlier container.
        // Note that this clears every child of that old parent, not only the ad.
        if (ad.getParent() != null) {
            ((ViewGroup) ad.getParent()).removeAllViews();
        }

        viewGroup.addView(ad, 0);

        // The class of these params depends on the container the ad now sits in, so centring is
        // set per layout type; any other container leaves the ad as placed.
        ViewGroup.LayoutParams params = ad.getLayoutParams();

        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        } else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }

        // Gravity and rules were changed after the view was added, so a new layout pass is needed
        // to apply them.
        viewGroup.requestLayout();
    }

    @Override
    public void destroy(AdWrapper adWrapper) {
        AdView ad = (AdView) adWrapper.getAd();
        ad.destroy();
    }
}
