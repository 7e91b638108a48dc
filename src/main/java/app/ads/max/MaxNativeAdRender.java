package app.ads.max;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import admodel.AdWrapper;
import adrender.AdRender;

/**
 * AppLovin MAX ads of this format: no loader here loads them, so no wrapper is ever this renderer's.
 */
public class MaxNativeAdRender extends AdRender {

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
