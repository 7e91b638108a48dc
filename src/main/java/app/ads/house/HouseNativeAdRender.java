package app.ads.house;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import admodel.AdWrapper;
import adrender.AdRender;

/**
 * The app's own (house) ads of this format: no loader here produces them, so no wrapper is ever this
 * renderer's.
 */
public class HouseNativeAdRender extends AdRender {

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        return false;
    }

    @Override
    public void render(Context context, ViewGroup adContainer, View maskView, AdWrapper adWrapper, String placement) {
    }

    @Override
    public void destroy(AdWrapper adWrapper) {
    }
}
