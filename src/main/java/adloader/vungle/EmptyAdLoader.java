/*
 * Provides a loader that never loads: every loadAd call returns at once with no wrapper and an
 * AdLoadException with code 1, and getInstance hands out one lazily created shared instance.
 */
package adloader.vungle;

import android.content.Context;

import ads.core.AdLoadResult;
import ads.core.AdProvider;
import ads.listener.AdLoadException;

import admodel.AdInfo2;

public class EmptyAdLoader extends AdProvider {

    private static final String TAG = "AD.Loader.EmptyLoader";
    /**
     * Volatile so that the double-checked getInstance publishes a fully built instance.
     */
    private static volatile EmptyAdLoader instance;


    private EmptyAdLoader() {
    }

    @Override
    public AdLoadResult loadAd(Context context, AdInfo2 adInfo) {
        return new AdLoadResult(null, new AdLoadException(1, "empty loader", new Throwable(TAG)));
    }

    public static EmptyAdLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (EmptyAdLoader.class) {
            if (instance != null) {
                return instance;
            }
            instance = new EmptyAdLoader();
        }
        return instance;

    }
}
