/*
 * Claims wrappers holding a Mintegral splash handler. It shows the splash in the given container
 * and calls the handler's onDestroy on destroy.
 */
package app.ads.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mbridge.msdk.out.MBSplashHandler;

import admodel.AdWrapper;
import adrender.AdRender;

/**
 * Mintegral splash ads: shown in the container, and released (removed from it) on destroy.
 */
public class AdRemover extends AdRender {

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        return adWrapper.getAd() instanceof MBSplashHandler;
    }

    @Override
    public void render(Context context, ViewGroup adContainer, View maskView, AdWrapper adWrapper, String placement) {
        MBSplashHandler handler = (MBSplashHandler) adWrapper.getAd();
        // Needs both a container and a ready handler; otherwise render does nothing and the splash
        // is not shown.
        if (adContainer != null && handler.isReady()) handler.show(adContainer);
    }

    @Override
    public void destroy(AdWrapper adWrapper) {
        ((MBSplashHandler) adWrapper.getAd()).onDestroy();
    }
}
