/*
 * Implements MediaBridge by passing each call on to the ad classes AdManager, AdConfig, AdRenderer
 * and PageChangeAdsV2. The untyped Object arguments are cast to AdInfo2, AdWrapper or the listener
 * types those calls expect. createListener wraps a ConnectionListener in an AdListenerAdapter, and
 * that returned object is what removeListener later casts back. Any other object given to
 * removeListener fails the cast.
 */
package bridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.maker.MakerMode;

import java.util.Map;

import ad.manager.AdManager;

import app.ads.AdConfig;
import app.ads.AdRenderer;

import ads.listener.AdCommonListener;
import ads.listener.AdLoadException;

import app.ads.listener.AdListenerAdapter;

import admodel.AdInfo2;
import admodel.AdWrapper;

import app.sticker6.PageChangeAdsV2;

public class DefaultMediaBridge implements MediaBridge {
    @Override
    public void initialize() {
        PageChangeAdsV2.preloadPageChangeAd();
    }

    @Override
    public Object createListener(ConnectionListener listener) {
        // Each ad callback maps one-to-one onto a ConnectionListener method, and its arguments
        // pass through unchanged and in the same order.
        return new AdListenerAdapter() {
            @Override
            public void onAdClosed(AdWrapper wrapper) {
                listener.onStop(wrapper);
            }

            @Override
            public void onAdShown(AdWrapper wrapper) {
                listener.onStart(wrapper);
            }

            @Override
            public void onAdReward(AdWrapper wrapper, int progress, Map extras) {
                listener.onProgress(wrapper, progress, extras);
            }

            @Override
            public void onAdLoadFailed(AdInfo2 info, AdWrapper wrapper, boolean success) {
                // The AdInfo2 arrives as the ad argument, the AdWrapper as the error and the
                // success flag as critical.
                listener.onError(info, wrapper, success);
            }

            @Override
            public void onAdLoadResult(AdInfo2 info, boolean shown, AdLoadException error) {
                listener.onComplete(info, shown, error);
            }
        };
    }

    @Override
    public void render(Context context, ViewGroup container, View view, Object data, String type) {
        AdRenderer.renderInContainer(context, container, view, (AdWrapper) data, type);
    }

    @Override
    public String getProtocolName() {
        return "smb1";
    }

    @Override
    public void addTransfer(Object info, long refreshInterval, String taskType) {
        // Both the caller's refreshInterval and the configured AdConfig.getAdRefreshInterval() go
        // to startAutoRefresh. info must be an AdInfo2, or the cast throws ClassCastException.
        AdManager.getInstance().startAutoRefresh((AdInfo2) info, refreshInterval, AdConfig.getAdRefreshInterval());
    }

    @Override
    public Object parseItem(String data) {
        return AdConfig.getAdInfo(data);
    }

    @Override
    public void removeListener(Object connection) {
        AdManager.getInstance().removeCacheListener((AdListenerAdapter) connection);
    }

    @Override
    public void setOptions(Object info, Object listener) {
        AdManager.getInstance().loadAdWithCallback((AdInfo2) info, (AdCommonListener) listener);
    }

    @Override
    public void postTask(Runnable runnable) {
        PageChangeAdsV2.showAdOrNext(runnable);
    }

    @Override
    public FragmentPanel getFeature() {
        return MakerMode.SimpleMakerAiCrop;
    }

    @Override
    public void cancelTransfer(Object task) {
        // Pairs with addTransfer: it hands the same kind of AdInfo2 to stopAutoRefresh instead of
        // startAutoRefresh.
        AdManager.getInstance().stopAutoRefresh((AdInfo2) task);
    }
}
