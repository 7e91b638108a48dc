/*
 * Shows a banner ad from the ad SDK as a feed card. createView inflates the card layout, and the
 * constructor looks up the root and content containers in it. bind then moves the banner's own
 * view into the content container and lays a grey ad badge over the banner's top start corner.
 */
package ads.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.wastickerkit.stickerkit.R;

import app.util.ViewUtils;

import adview.AdView2;

import admodel.AdWrapper;

public class BannerAdHolder extends AdView2 {
    /**
     * Card root found in the constructor and passed to setupRoot on every bind.
     */
    private FrameLayout rootLayout;
    /**
     * Container that receives the banner view and its badge; it is emptied on each bind.
     */
    protected RelativeLayout contentView;

    @Override
    public View createView(ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout parameters and the view is
        // returned unattached.
        return LayoutInflater.from(parent.getContext()).inflate(
            R.layout.ads_feed_common_banner_card, parent, false);
    }

    @Override
    public void bind(AdWrapper adWrapper) {
        // Null wrappers and ads that are not a PAGBannerAd return early and leave the card's
        // previous content in place.
        if (adWrapper == null || !(adWrapper.getAd() instanceof PAGBannerAd)) {
            return;
        }

        PAGBannerAd bannerAd = (PAGBannerAd) adWrapper.getAd();
        View bannerAdView = bannerAd.getBannerView();
        if (null == bannerAdView) {
            return;
        }

        // A view can have only one parent, so adding a still-attached banner would throw; this
        // clears every child of the old parent, not only the banner.
        if (bannerAdView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) bannerAdView.getParent();
            viewGroup.removeAllViews();
        }

        setupRoot(adWrapper, rootLayout);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, 
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The id lets the badge's RelativeLayout rules align its start and top edges to the
        // banner.
        bannerAdView.setId(R.id.ad_real_view);

        ImageView ivAdTag = new ImageView(context);
        ivAdTag.setImageResource(R.drawable.ads_badge_grey);
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, 
            ViewGroup.LayoutParams.WRAP_CONTENT);
        tagParams.addRule(RelativeLayout.ALIGN_START, R.id.ad_real_view);
        tagParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_real_view);

        // Emptied first so that binding the same card again does not stack banners and badges.
        contentView.removeAllViews();
        int margin = ViewUtils.getDimensionPixels(R.dimen.common_5);
        contentView.setPadding(0, margin, 0, margin);
        contentView.addView(bannerAdView, layoutParams);
        contentView.addView(ivAdTag, tagParams);
    }

    public BannerAdHolder(ViewGroup parent, String source) {
        super(parent, source);

        rootLayout = itemView.findViewById(
            R.id.root);
        contentView = itemView.findViewById(
            R.id.content_view);
    }
}
