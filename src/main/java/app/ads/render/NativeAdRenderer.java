/*
 * Builds a Facebook native ad view inside a given container, binds the ad to it, and destroys the
 * ad on request. render replaces the container's content with a NativeAdLayout and inflates
 * native_ad_layout_1 into it. It then fills the text fields from the ad's metadata and finally
 * registers the view, so the SDK handles media, icon and clicks. The cast in render and destroy
 * relies on canRender having accepted the wrapper.
 */
package app.ads.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.wastickerkit.stickerkit.R;

import app.ui.UiBase;

import admodel.AdWrapper;

import adrender.AdRender;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer extends AdRender {


    @Override
    public boolean canRender(AdWrapper adWrapper) {
        return adWrapper instanceof UiBase && adWrapper.getAd() instanceof NativeAd;
    }

    @Override
    public void render(Context context, ViewGroup viewGroup, View from, AdWrapper adWrapper, String type) {

        NativeAd nativeAd = (NativeAd) adWrapper.getAd();

        // The container is cleared so that rendering again does not stack several ad layouts.
        viewGroup.removeAllViews();

        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        viewGroup.addView(nativeAdLayout);
        // Drops any view this ad was registered with before, since it is registered with the new
        // view at the end.
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot false gives the view layout params from nativeAdLayout; it
        // is then added explicitly on the next line.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_1, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The options view is tied to both the ad and the enclosing NativeAdLayout. Its container
        // is emptied first so that a repeated render leaves a single copy.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift for
        // ads without a call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);


        // Only the title and button are listed as clickable; the media and icon views are passed
        // so that the SDK fills them.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    public void destroy(AdWrapper adWrapper) {
        NativeAd ad = (NativeAd) adWrapper.getAd();
        ad.destroy();
    }
}
