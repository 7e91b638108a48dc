// Stand-in for Pangle (com.bytedance.sdk.openadsdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import standin.ads.AdStandIn;

/** A native ad with the placeholder's fields; shown once registered on an attached view, clicked on its click views. */
public class PAGNativeAd {
    private final PAGNativeAdData data = new PAGNativeAdData() {
        public String getTitle() {
            return AdStandIn.HEADLINE;
        }

        public String getDescription() {
            return AdStandIn.BODY;
        }

        public String getButtonText() {
            return AdStandIn.CALL_TO_ACTION;
        }

        // The icon here has zero width and height and a null image URL, unlike an ad served by
        // Pangle, whose icon carries the image's URL and size.
        public PAGImageItem getIcon() {
            return new PAGImageItem(0, 0, null);
        }

        public View getAdLogoView() {
            TextView logo = new TextView(AdStandIn.appContext());
            logo.setText("Ad");
            return logo;
        }
    };
    private boolean shown;

    PAGNativeAd() {
    }

    /**
     * The placement id and the request are ignored in this stub, which fills every load unless
     * AdStandIn.noFill is set; Pangle's SDK requests an ad for the given placement.
     */
    public static void loadAd(String placementId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) listener.onError(20001, "no fill");
            else listener.onAdLoaded(new PAGNativeAd());
        });
    }

    public PAGNativeAdData getNativeAdData() {
        return data;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        if (clickViews != null) for (View v : clickViews) {
            if (v != null) v.setOnClickListener(x -> listener.onAdClicked());
        }
        if (creativeViews != null) for (View v : creativeViews) {
            if (v != null) v.setOnClickListener(x -> listener.onAdClicked());
        }
        if (dislikeView != null) dislikeView.setOnClickListener(x -> listener.onAdDismissed());
        Runnable show = () -> {
            if (!shown) {
                shown = true;
                listener.onAdShowed();
            }
        };
        if (container.isAttachedToWindow()) AdStandIn.post(show);
        else container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                show.run();
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
