package adrender;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.vungle.ads.BannerAd;

import admodel.AdStyle;
import admodel.AdStyleResolver;
import admodel.AdType;
import admodel.AdWrapper;
import ads.holder.BannerAdHolder;
import ads.holder.NativeAdCardHolder;
import ads.holder.NativeAdHolder;
import ads2.BannerAdViewHolder;
import ads2.IconAdViewHolder;
import ads2.VungleAdViewHolder;
import adview.AdView2;
import app.ads.AdRenderer;
import app.util.ImageLoader;

/**
 * Builds feed ad cards. A card is made for a format (banners and natives); when an ad is bound, the card
 * picks the holder for the SDK that loaded it and the placement's style, or lets AdRenderer draw it.
 */
public final class AdViewFactory {
    private AdViewFactory() {
    }

    /** A card for ads of the format whose hashCode is given, or null for formats not shown in feeds. */
    public static AdView2 create(ViewGroup parent, int adTypeHash) {
        if (adTypeHash == AdType.BANNER.hashCode() || adTypeHash == AdType.NATIVE.hashCode()) {
            return new FeedAdCard(parent);
        }
        return null;
    }

    /** Sets the text, or hides the view when there is none. */
    public static void bindText(String text, TextView view) {
        if (view == null) return;
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    public static void setText(String text, TextView view) {
        bindText(text, view);
    }

    public static void loadImage(ImageView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) return;
        ImageLoader.load(view, url);
    }

    /** The holder for an ad object, or null when AdRenderer draws it. */
    static AdView2 holderFor(ViewGroup parent, AdWrapper adWrapper) {
        Object ad = adWrapper.getAd();
        String pid = adWrapper.getPlacementId();
        AdStyle style = AdStyleResolver.resolve(pid);
        if (ad instanceof PAGBannerAd) return new BannerAdHolder(parent, pid);
        if (ad instanceof BannerAd) return new BannerAdViewHolder(parent, pid);
        if (ad instanceof PAGNativeAd) {
            return style == AdStyle.COMMON ? new NativeAdCardHolder(parent, pid) : new NativeAdHolder(parent, pid);
        }
        if (ad instanceof NativeAd || ad instanceof NativeCustomFormatAd) {
            return style == AdStyle.COMMON ? new VungleAdViewHolder(parent, pid) : new IconAdViewHolder(parent, pid);
        }
        return null;
    }

    /** The card: an empty frame that takes the holder's view (or the rendered ad) on bind. */
    private static final class FeedAdCard extends AdView2 {
        FeedAdCard(ViewGroup parent) {
            super(parent, null);
        }

        @Override
        public View createView(ViewGroup parent) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return frame;
        }

        @Override
        public void bind(AdWrapper adWrapper) {
            FrameLayout frame = (FrameLayout) itemView;
            frame.removeAllViews();
            if (adWrapper == null || adWrapper.getAd() == null) return;
            AdView2 holder = holderFor(frame, adWrapper);
            if (holder != null) {
                holder.bind(adWrapper);
                frame.addView(holder.getView());
            } else {
                AdRenderer.renderInContainer(frame.getContext(), frame, null, adWrapper, adWrapper.getPlacementId());
            }
        }
    }
}
