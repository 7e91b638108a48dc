// Stand-in for Pangle (com.bytedance.sdk.openadsdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.bytedance.sdk.openadsdk.api.banner;

import android.view.View;
import android.widget.FrameLayout;

import standin.ads.AdStandIn;

/** A banner: its view is a placeholder marked "Ad"; shown when attached to a window, clicked on tap. */
public class PAGBannerAd {
    private final FrameLayout view;
    private PAGBannerAdInteractionListener listener;
    private boolean shown;

    PAGBannerAd(PAGBannerSize size) {
        view = new FrameLayout(AdStandIn.appContext()) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShowed();
                }
            }
        };
        View ad = AdStandIn.placeholder(view.getContext(), size.getWidth() + "x" + size.getHeight());
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        // Like the SDK's banner view, the placeholder takes the requested banner size.
        float density = view.getResources().getDisplayMetrics().density;
        view.addView(ad, new FrameLayout.LayoutParams(Math.round(size.getWidth() * density),
                Math.round(size.getHeight() * density)));
    }

    public static void loadAd(String placementId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) listener.onError(20001, "no fill");
            else listener.onAdLoaded(new PAGBannerAd(request.getAdSize()));
        });
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        return view;
    }

    public void destroy() {
        view.removeAllViews();
        if (listener != null) listener.onAdDismissed();
        listener = null;
    }
}
