/*
 * Builds a NativeAdView around a prepared mask layout and binds a loaded AdMob NativeAd to it.
 * render inserts the NativeAdView into the container and places the mask view inside it. It then
 * registers the headline, body, icon and call-to-action views found by id, fills in text, loads
 * the icon and cover images, and adds a MediaView to the cover layout. setNativeAd is called last.
 * destroy releases the NativeAd.
 */
package app.ads.render2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.calrolin.common.utils.DensityUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import app.util.StringUtils;

import java.util.List;

import app.ads2.AdmobNativeInfo;
import logging.Logger;
import adrender.AdRender;
import admodel.AdWrapper;

public class AdmobUnifiedAdRender extends AdRender {

    @Override
    public void destroy(AdWrapper adInfo) {
        Logger.debug("AD.Render.AdmobUnifiedAdRender", "destroy [" + adInfo.getId() + "]");
        NativeAd nativeAd = (NativeAd) adInfo.getAd();
        nativeAd.destroy();
    }

    private void loadBackgrounds(Context context, String url, String placement, View adContainer, View maskView) {
        // The cover URL goes into the mask's coverimage_bg, and a blurred copy goes into the
        // container's blur_bg. Each is loaded only when found and is an ImageView.
        View coverBg = maskView.findViewById(R.id.coverimage_bg);
        if(coverBg instanceof ImageView) {
            loadImage(context, url, (ImageView)coverBg);
        }
        View blurBg = adContainer.findViewById(R.id.blur_bg);
        if(blurBg instanceof ImageView) {
            loadBlur(context, url, (ImageView)blurBg, true);
        }
    }

    @Override
    public void render(Context context, ViewGroup adContainer, View maskView, AdWrapper adInfo, final String placement) {
        NativeAd nativeAd = ((NativeAd) adInfo.getAd());
        RectFrameLayout rectFrameLayout = maskView.findViewById(R.id.rect_frame_layout);
        // A fixed ratio is applied to the rect frame layout only when the mask contains one.
        if (rectFrameLayout != null) {
            rectFrameLayout.setRatio(0.5235602f);
        }
        ImageView preview = maskView.findViewById(R.id.coverimage);
        if (preview != null) {
            preview.setVisibility(View.GONE);
        }
        // When the container already holds a blur_bg view, the ad view is inserted at index 1 so
        // the blur stays at index 0 and is drawn beneath it. Otherwise the ad view goes first.
        int addIndex = adContainer.findViewById(R.id.blur_bg) != null ? 1 : 0;
        NativeAdView adView = new NativeAdView(context);
        adView.setId(R.id.ad_real_view);
        adContainer.addView(adView, addIndex);
        // The height comes from the default params the container assigned in addView, and the mask
        // view is given that same height.
        int height = adView.getLayoutParams().height;

        adView.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Asset views are looked up inside the NativeAdView only after the mask is added, because
        // the mask holds them. Each one is registered only if it exists.
        TextView titleTv = adView.findViewById(com.appsflyer.R.id.title);
        if (titleTv != null) {
            adView.setHeadlineView(titleTv);
        }
        // Set other ad assets.
        TextView messageTv = adView.findViewById(com.appsflyer.R.id.message);
        if (messageTv != null) {
            adView.setBodyView(messageTv);
        }
        ImageView iconIv = adView.findViewById(com.appsflyer.R.id.icon);
        if (iconIv != null) {
            adView.setIconView(iconIv);
        }
        TextView downloadBtn = adView.findViewById(R.id.btn_stereo);
        if (downloadBtn != null) {
            adView.setCallToActionView(downloadBtn);
        }

        // The advertiser view receives text only and is never registered with the NativeAdView.
        TextView advertiserTv = adView.findViewById(R.id.advertiser);

        View adIconLayout = adView.findViewById(R.id.icon_layout);
        if (adIconLayout != null) {
            adIconLayout.setVisibility(View.VISIBLE);
        }

        bindText(nativeAd.getHeadline(), titleTv);
        bindText(nativeAd.getBody(), messageTv);
        bindText(nativeAd.getCallToAction(), downloadBtn);
        bindText(nativeAd.getAdvertiser(), advertiserTv);

        NativeAd.Image nativeIcon = nativeAd.getIcon();
        if(nativeIcon != null) {
            nativeIcon.getUri();
        }
        // The icon loads only when it has a URI with a network scheme, so a local URI leaves the
        // icon view untouched. With no icon or URI, the icon view and its layout are hidden.
        if (nativeIcon != null && nativeIcon.getUri() != null && iconIv != null) {
            {   // Get icon img
                String iconImg = nativeIcon.getUri().toString();
                if (URLUtil.isNetworkUrl(iconImg)) {
                    loadIconUrl(iconImg, iconIv, adIconLayout, false);
                }
            }
        } else if (iconIv != null) {
            iconIv.setVisibility(View.GONE);
            if (adIconLayout != null) {
                adIconLayout.setVisibility(View.GONE);
            }
        }

        {   // Set cover img
            FrameLayout mediaLayout = maskView.findViewById(R.id.cover_layout);

            if (mediaLayout != null) {

                // 自适应图片尺寸
                if (StringUtils.isEqual(mediaLayout.getTag(), "preview") && mediaLayout instanceof RectFrameLayout && nativeAd.getMediaContent() != null && nativeAd.getMediaContent().getAspectRatio() > 0) {
                    Logger.debug("AD.Render.AdmobUnifiedAdRender", "native ad radio:" + nativeAd.getMediaContent().getAspectRatio());
                    RectFrameLayout coverRatioLayout = (RectFrameLayout) mediaLayout;
                    // The ratio is 1/aspect for wide media and capped at 1.0 for tall media. For
                    // example, aspect 1.778 gives 0.5625, while aspect 0.8 gives 1.0 instead of
                    // 1.25.
                    float radioOri = (1.0f / nativeAd.getMediaContent().getAspectRatio());
                    float radio = nativeAd.getMediaContent().getAspectRatio() < 1.0f ? 1.0f : radioOri;
                    coverRatioLayout.setRatio(radio);

                    FrameLayout mediaParentLayout = maskView.findViewById(R.id.cover_parent_layout);
                    // Only media wider than tall gets 20 dp of top padding on cover_parent_layout.
                    if(nativeAd.getMediaContent().getAspectRatio() > 1.0f) {
                        mediaParentLayout.setPadding(0, DensityUtils.dp2px(20.0f), 0, 0);
                    }
                }
                // 添加媒体视图
                MediaView mediaView = new MediaView(context);
                mediaView.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mediaLayout.addView(mediaView);
                adView.setMediaView(mediaView);
            }
        }

        List<NativeAd.Image> images = nativeAd.getImages();
        // Only the first image is used, and only when it has a URI. It feeds both the preview and
        // the backgrounds.
        if (images != null && images.size() > 0 && images.get(0).getUri() != null) {
            {   // Get cover img
                String coverimg = nativeAd.getImages().get(0).getUri().toString();
                loadImage(context, coverimg, preview);
                loadBackgrounds(context, coverimg, placement, adContainer, maskView);
            }
        }
        // header_image takes the icon's drawable directly instead of loading a URL.
        ImageView header_image = adView.findViewById(R.id.header_image);
        if (header_image != null) {
            NativeAd.Image adimg = nativeAd.getIcon();
            if(adimg != null) {
                header_image.setImageDrawable(adimg.getDrawable());
            }
        }

        // setNativeAd comes after every asset view is registered, because the SDK attaches clicks
        // and impressions to the views registered at that point.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public boolean canRender(AdWrapper adInfo) {
        return (adInfo instanceof AdmobNativeInfo) && (adInfo.getAd() instanceof NativeAd);
    }

}
