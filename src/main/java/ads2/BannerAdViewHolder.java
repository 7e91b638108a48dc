/*
 * Puts a banner ad into a feed card. createView inflates the card layout, and the two fields hold
 * the root and content containers found in rootView. bind takes the wrapper's BannerAd, moves its
 * banner view into the content container at the size from the wrapper's BannerSpec, and lays a
 * grey badge over the banner's top-start corner. A null wrapper, or one whose ad is not a
 * BannerAd, leaves the card unchanged.
 */
package ads2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrolin.common.utils.DensityUtils;
import com.vungle.ads.BannerAdSize;
import com.vungle.ads.BannerAd;
import com.wastickerkit.stickerkit.R;

import app.ads.banner.BannerSpec;
import app.util.ViewUtils;

import adview.AdView2;

import admodel.AdWrapper;

public class BannerAdViewHolder extends AdView2 {
    private FrameLayout rootLayout = rootView.findViewById(R.id.root);
    protected RelativeLayout contentLayout = rootView.findViewById(R.id.content_view);

    public BannerAdViewHolder(ViewGroup parent, String fromFeed) {
        super(parent, fromFeed);
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ads_feed_common_banner_card,
                        parent,
                        false);
        return view;
    }

    @Override
    public void bind(AdWrapper adWrapper) {
        if (adWrapper == null) {
            return;
        }
        Object object = adWrapper.getAd();
        if (!(object instanceof BannerAd)) {
            return;
        }
        BannerAd bannerView = (BannerAd) object;
        View adView = bannerView.getBannerView();
        // The banner view may still sit in a card from an earlier bind, and Android will not add a
        // view that already has a parent. Its old parent is emptied first, which also drops
        // anything else in that parent.
        if (adView.getParent()!=null){
            ((ViewGroup)adView.getParent()).removeAllViews();
        }
        bindRoot(adWrapper,rootLayout);
        // The cast assumes a banner wrapper always carries a BannerSpec; any other spec type
        // throws ClassCastException. Width and height come in dp and are turned into pixels for
        // the layout params.
        BannerSpec spec = (BannerSpec) adWrapper.getSpec();
        BannerAdSize adSize = spec.getAdSize();
        // 按广告尺寸设置布局参数
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(adSize.getWidth()), DensityUtils.dpToPx(adSize.getHeight()));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); // 水平居中

        // The badge's ALIGN_START and ALIGN_TOP rules find the banner through this id, so it must
        // be set before both views are added.
        adView.setId(R.id.ad_real_view);

        // 广告角标，对齐到广告视图的起始边和顶部
        ImageView customLabel = new ImageView(context);
        customLabel.setImageResource(R.drawable.ads_badge_grey);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ALIGN_START, R.id.ad_real_view);
        labelParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_real_view);
        // Clearing first stops a rebound holder from stacking a second banner and badge on top of
        // the old ones.
        contentLayout.removeAllViews();
        int P5 = ViewUtils.getDimensionPixels(R.dimen.common_5);
        contentLayout.setPadding(0,P5,0,P5);
        // The banner is added before the badge because RelativeLayout draws later children on top,
        // so the badge stays visible over the ad.
        contentLayout.addView(adView, layoutParams);
        contentLayout.addView(customLabel, labelParams);
    }
}
