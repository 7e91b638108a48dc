/*
 * Provides a loader whose loadAd always fails at once, with no wrapper and the same code-3 adinfo
 * error that AdMobAdLoader gives for a config it cannot use. It ignores the context and config,
 * and getInstance returns one lazily created shared instance.
 */
package adloader.vungle;

import android.content.Context;

import ads.core.AdLoadResult;
import ads.core.AdProvider;
import ads.listener.AdLoadException;

import admodel.AdInfo2;

public class FacebookAdLoader extends AdProvider {

    private static final String TAG = "AD.Loader.FacebookAdLoader";
    private static volatile FacebookAdLoader instance;

    private FacebookAdLoader() {
    }

    @Override
    public AdLoadResult loadAd(Context context, AdInfo2 adInfo) {
        return new AdLoadResult(null, new AdLoadException(3, "adinfo error", new Throwable(TAG)));
    }

    public static FacebookAdLoader getInstance() {
        if (instance != null) return instance;
        synchronized (FacebookAdLoader.class) {
            if (instance != null) return instance;
            instance = new FacebookAdLoader();
            return instance;
        }
    }
}
