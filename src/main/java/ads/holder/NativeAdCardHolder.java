/*
 * Binds a native ad from the ad SDK into a common feed card whose cover image is hidden.
 * bindContent fills the title, description and button text from the ad data and puts the ad's logo
 * view into the choice container. It then registers the card's content view with the ad for
 * interaction. The interaction listener links the shared AdManager to this wrapper: a click caches
 * it, and a shown ad evicts it.
 */
package ads.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.calrolin.common.utils.DensityUtils;

import ad.manager.AdManager;

import adrender.AdViewFactory;

import ads.feed.CommonFeedAdCard;

import admodel.AdWrapper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdCardHolder extends CommonFeedAdCard {

    public NativeAdCardHolder(ViewGroup parent, String source) {
        super(parent, source);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        // coverImage may be null, so it is checked before being hidden.
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindContent(AdWrapper adWrapper) {
        // adWrapper must be non-null; an ad that is not a PAGNativeAd leaves the card unbound.
        if (!(adWrapper.getAd() instanceof PAGNativeAd)) {
            return;
        }

        PAGNativeAd nativeAd = (PAGNativeAd) adWrapper.getAd();

        PAGNativeAdData data = nativeAd.getNativeAdData();
        List<View> clickViews = new ArrayList<>();
        // The whole content view is the clickable area, and the action button, when present, is
        // the only creative view.
        clickViews.add(adContentView);
        List<View> creativeViews = new ArrayList<>();
        AdViewFactory.bindText(data.getTitle(), titleView);
        AdViewFactory.bindText(data.getDescription(), messageView);
        AdViewFactory.bindText(data.getButtonText(), actionButton);
        if (actionButton != null) {
            creativeViews.add(actionButton);
        }
        if (choiceLayout != null) {
            View logoView = data.getAdLogoView();
            if (logoView != null) {
                // The old logo is removed so that rebinding shows a single logo, sized to a fixed
                // 40 by 15 dp box.
                choiceLayout.removeAllViews();
                int width = DensityUtils.dpToPx(40f);
                int height = DensityUtils.dpToPx(15f);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                choiceLayout.addView(logoView, lp);
            }
        }

        // adContentView must be a ViewGroup or this cast throws ClassCastException; the fourth
        // argument is passed as null.
        nativeAd.registerViewForInteraction(
            (ViewGroup) adContentView,
            clickViews,
            creativeViews,
            null,
            new PAGNativeAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    AdManager.getInstance().cacheAd(adWrapper);
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdShowed() {
                    AdManager.getInstance().evictAd(adWrapper);
                }
            });
    }
}
