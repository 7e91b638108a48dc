// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import standin.ads.AdStandIn;

/** A splash ad: shown as a placeholder marked "Ad" in the given container, ticking down 5 s (tap "Skip" to end early). */
public class MBSplashHandler {
    private static final long SHOW_MS = 5000;
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;
    private boolean dismissed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MBSplashHandler(String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * Both the skip flag and the countdown length are ignored in this stub, so a Skip label always
     * appears and the splash always lasts 5 s, unlike Mintegral, which uses them.
     */
    public MBSplashHandler(String placementId, String unitId, boolean canSkip, int countDownS) {
        this(placementId, unitId);
    }

    public void setSupportZoomOut(boolean support) {
    }

    /**
     * The load timeout is ignored in this stub, while Mintegral fails a load that runs past it.
     */
    public void setLoadTimeOut(long timeout) {
    }

    public void setOrientation(int orientation) {
    }

    public void setExtraInfo(JSONObject extra) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public void preLoad() {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) {
                if (loadListener != null) loadListener.onLoadFailed(ids, "no fill", 1);
                return;
            }
            ready = true;
            if (loadListener != null) loadListener.onLoadSuccessed(ids, 1);
        });
    }

    public void preLoadByToken(String token) {
        preLoad();
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup group, String token) {
        show(group);
    }

    public void show(ViewGroup group) {
        if (!ready || group == null) {
            if (showListener != null) AdStandIn.post(() -> showListener.onShowFailed(ids, "not ready"));
            return;
        }
        ready = false;
        View ad = AdStandIn.placeholder(group.getContext(), AdStandIn.HEADLINE);
        ad.setOnClickListener(v -> {
            if (showListener != null) showListener.onAdClicked(ids);
        });
        TextView skip = new TextView(group.getContext());
        skip.setText("Skip");
        skip.setOnClickListener(v -> dismiss(group, ad, skip, 1));
        group.addView(ad);
        group.addView(skip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (showListener != null) showListener.onShowSuccessed(ids);
        for (long left = SHOW_MS; left > 0; left -= 1000) {
            final long l = left;
            handler.postDelayed(() -> {
                if (!dismissed && showListener != null) showListener.onAdTick(ids, l);
            }, SHOW_MS - left);
        }
        handler.postDelayed(() -> dismiss(group, ad, skip, 2), SHOW_MS);
    }

    private void dismiss(ViewGroup group, View ad, View skip, int type) {
        if (dismissed) return;
        dismissed = true;
        group.removeView(ad);
        group.removeView(skip);
        if (showListener != null) showListener.onDismiss(ids, type);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        loadListener = null;
        showListener = null;
    }
}
