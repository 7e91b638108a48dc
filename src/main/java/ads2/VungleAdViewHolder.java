/*
 * Shows a Google native ad in a feed card. The constructor inflates two alternative layouts, a
 * NativeAdView and a custom-format layout, into a single content container. bind then shows one
 * and hides the other depending on whether the wrapper holds a NativeAd or a NativeCustomFormatAd.
 * Any exception during bind collapses the card to zero height and is logged. Subclasses swap
 * layouts through getUnifiedLayoutRes and getCustomLayoutRes and hook into bindNativeAd and
 * clearLayout.
 */
package ads2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import adview.AdView2;

import adrender.AdViewFactory;

import logging.Logger;

import admodel.AdWrapper;

public class VungleAdViewHolder extends AdView2 {
    /**
     * Inflated once in the constructor and reused for every later bind of this holder.
     */
    private NativeAdView nativeAdView;
    private FrameLayout rootLayout;
    protected FrameLayout contentLayout;
    protected FrameLayout customLayout;
    public VungleAdViewHolder(ViewGroup parent, String fromFeed) {
        super(parent, fromFeed);
        // A failure here is only logged, so every field after the failing step stays null. A later
        // bind then throws, and its catch collapses the card.
        try{
            rootLayout = rootView.findViewById(R.id.root);
            contentLayout = rootView.findViewById(R.id.ad_content);
            nativeAdView = (NativeAdView) LayoutInflater.from(rootView.getContext()).inflate(getUnifiedLayoutRes(), null);
            RectFrameLayout mRectFrameLayout = nativeAdView.findViewById(R.id.rect_frame_layout);
            if (mRectFrameLayout != null) {
                // Both ratio-constrained frames get 1/1.91, about 0.524.
                mRectFrameLayout.setRatio((float) 1 / 1.91f);
            }
            // Both alternative layouts share contentLayout, and bind chooses between them by
            // toggling visibility.
            contentLayout.addView(nativeAdView);

            customLayout = (FrameLayout) LayoutInflater.from(rootView.getContext()).inflate(getCustomLayoutRes(), null);
            RectFrameLayout mRectFrameLayout2 = customLayout.findViewById(R.id.rect_frame_layout);
            if (mRectFrameLayout2 != null) {
                mRectFrameLayout2.setRatio((float) 1 / 1.91f);
            }
            contentLayout.addView(customLayout);
            ImageView imageView = rootView.findViewById(R.id.coverimage);
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        }catch(Exception e){
            Logger.logException("VungleImplViewHolder",e);
        }
    }

    /**
     * Overridable hook called from the constructor, so an override runs before the subclass's own
     * field initialisers.
     */
    protected int getUnifiedLayoutRes(){
        return R.layout.ads_feed_vungle_unified_card;
    }
    protected int getCustomLayoutRes(){
        return R.layout.ads_feed_vungle_custom_card;
    }

    /**
     * Neither parameter is used. It sets the card height to 0 so the card takes no space in the
     * feed, and it needs rootView to already have layout params.
     */
    private void resetLayoutHeight(Exception e, AdWrapper adWrapper) {
        // 出错时把卡片高度置为 0
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = 0;
        rootView.setLayoutParams(params);
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ads_feed_vungle_card,
                        parent,
                        false);
        return view;
    }

    @Override
    public void bind(AdWrapper adWrapper) {
        try {
            // With no ad, clearLayout receives contentLayout as its second argument. The default
            // clearLayout does nothing.
            if (adWrapper == null || adWrapper.getAd() == null) {
                clearLayout(nativeAdView, contentLayout);
            }else{
                bindRoot(adWrapper,rootLayout);
                bindContent(adWrapper,contentLayout);
                // An ad of any other type gets the root and content binding but leaves both
                // layouts' visibility as it was.
                if (adWrapper.getAd() instanceof NativeAd) {
                    bindNativeAd(adWrapper, nativeAdView);
                    nativeAdView.setVisibility(View.VISIBLE);
                    customLayout.setVisibility(View.GONE);
                } else if(adWrapper.getAd() instanceof NativeCustomFormatAd){
                    bindCustomFormatAd((NativeCustomFormatAd) adWrapper.getAd(), customLayout);
                    nativeAdView.setVisibility(View.GONE);
                    customLayout.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            resetLayoutHeight(e,adWrapper);
            Logger.error("VungleImplViewHolder","bindAd", e);
        }
    }
    /**
     * Registers title, message and btn_stereo as the headline, body and call-to-action asset
     * views, and the icon when the layout has one, then fills their text from the ad. The casts
     * and lookups assume the wrapper holds a NativeAd and the layout has all three text views.
     */
    protected void bindNativeAd(AdWrapper adWrapper, NativeAdView nativeAdView) {
        NativeAd nativeAd = (NativeAd) adWrapper.getAd();

        TextView battery = nativeAdView.findViewById(R.id.title);
        nativeAdView.setHeadlineView(battery);
        TextView truck = nativeAdView.findViewById(R.id.message);
        nativeAdView.setBodyView(truck);
        TextView stereo = nativeAdView.findViewById(R.id.btn_stereo);
        nativeAdView.setCallToActionView(stereo);
        ImageView icon = nativeAdView.findViewById(R.id.icon);
        if (icon != null) {
            nativeAdView.setIconView(icon);
        }
        AdViewFactory.setText(nativeAd.getHeadline(), battery);
        AdViewFactory.setText(nativeAd.getBody(), truck);
        AdViewFactory.setText(nativeAd.getCallToAction(), stereo);
        FrameLayout iconLayout = nativeAdView.findViewById(R.id.icon_layout);
        NativeAd.Image adImage = nativeAd.getIcon();
        // The icon area is shown for any non-empty icon URI, but the image only loads for http or
        // https URLs. For other URIs the icon view keeps whatever visibility it had before.
        if (adImage != null && adImage.getUri() != null && !TextUtils.isEmpty(adImage.getUri().toString())) {
            if (iconLayout != null) iconLayout.setVisibility(View.VISIBLE);
            if (icon != null && URLUtil.isNetworkUrl(adImage.getUri().toString())) {
                icon.setVisibility(View.VISIBLE);
                AdViewFactory.loadImage(icon, adImage.getUri().toString());
            }
        } else {
            if (icon != null) icon.setVisibility(View.GONE);
            if (iconLayout != null) iconLayout.setVisibility(View.GONE);
        }

        ImageView adImageView = nativeAdView.findViewById(R.id.coverimage);

        if (adImageView!=null) {
            adImageView.setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final FrameLayout mCoverLayout = nativeAdView.findViewById(R.id.cover_layout);
        if (mCoverLayout != null) {
            mCoverLayout.setVisibility(View.VISIBLE);
            bindMedia(adWrapper,mCoverLayout);
            MediaView adMedia = new MediaView(nativeAdView.getContext());
            // A fresh MediaView is made on every bind. removeAllViews runs after bindMedia, so any
            // child that bindMedia put into mCoverLayout is dropped, and only the new MediaView is
            // registered with the ad view.
            mCoverLayout.removeAllViews();
            mCoverLayout.addView(adMedia, layoutParams);
            nativeAdView.setMediaView(adMedia);
        }

        // The bottom bar is hidden only when headline, body, icon and button are all GONE and an
        // icon view exists. Nothing here makes the bar visible again on a later bind.
        if (battery.getVisibility() == View.GONE && truck.getVisibility() == View.GONE && icon != null && icon.getVisibility() == View.GONE && stereo.getVisibility() == View.GONE) {
            int bottomId = R.id.feed_ad_bottom;
            View holder = nativeAdView.findViewById(bottomId);
            holder.setVisibility(View.GONE);
        }

        // Called last, after every asset view and the MediaView have been registered on
        // nativeAdView.
        nativeAdView.setNativeAd(nativeAd);
    }
    protected void bindCustomFormatAd(NativeCustomFormatAd customFormatAd, FrameLayout customLayout) {
        TextView battery = customLayout.findViewById(R.id.title);
        TextView truck = customLayout.findViewById(R.id.message);
        TextView stereo = customLayout.findViewById(R.id.btn_stereo);
        FrameLayout iconLayout = customLayout.findViewById(R.id.icon_layout);
        ImageView adImageView = customLayout.findViewById(R.id.coverimage);
        adImageView.setVisibility(View.VISIBLE);
        FrameLayout mCoverLayout = customLayout.findViewById(R.id.cover_layout);
        if (mCoverLayout != null) {
            mCoverLayout.setVisibility(View.GONE);
        }
        battery.setVisibility(View.GONE);
        truck.setVisibility(View.GONE);
        // 在 bind() 中被捕获并收起卡片
        throw new NullPointerException();
    }
    /**
     * Default no-op for the empty-ad case; subclasses override it.
     */
    protected void clearLayout(NativeAdView nativeAdView, FrameLayout customLayout) {

    }
}
