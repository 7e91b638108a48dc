/*
 * Builds a Facebook native banner view inside a given container, binds the ad to it, and destroys
 * the ad on request. render swaps the container's content for a NativeAdLayout and inflates
 * native_banner_ad_layout into it. It then sets the button, title, social context and sponsored
 * label from the ad and registers the view. Unlike the full native layout, there is no media view,
 * only an icon view. render and destroy cast the ad, so the wrapper must be one that canRender
 * accepted.
 */
package app.ads.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.wastickerkit.stickerkit.R;

import app.ui.UiBase;

import admodel.AdWrapper;

import adrender.AdRender;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAdRenderer extends AdRender {

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        return adWrapper instanceof UiBase && adWrapper.getAd() instanceof NativeBannerAd;
    }

    @Override
    public void render(Context context, ViewGroup viewGroup, View from, AdWrapper adWrapper, String type) {


        // The container is cleared so that repeated renders leave a single ad layout in it.
        viewGroup.removeAllViews();

        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        viewGroup.addView(nativeAdLayout);

        NativeBannerAd nativeBannerAd = (NativeBannerAd) adWrapper.getAd();
        // Detaches the ad from any view it was registered with before, ahead of registering it
        // again below.
        nativeBannerAd.unregisterView();
        // The inflater takes the container's context, while the options view below uses the
        // context argument.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // Ad choices are attached to the ad and the enclosing NativeAdLayout. The container is
        // emptied first to avoid duplicates on a repeated render.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space, so rows line up whether or not the ad has a call to
        // action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Registers the whole inflated view with only the icon view for the SDK to fill; only the
        // title and button take clicks.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    public void destroy(AdWrapper adWrapper) {
        NativeBannerAd ad = (NativeBannerAd) adWrapper.getAd();
        ad.destroy();
    }
}
