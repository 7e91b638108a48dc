/*
 * A variant of VungleAdViewHolder for icon-style cards. The style comes from AdStyleResolver
 * applied to placement, and it picks one of three layouts. Only the SMART_ICON style changes
 * behaviour. After the base native binding it hides the cover image, clears the body and media
 * backgrounds and gives the call-to-action button its own background. When there is no ad, it
 * blanks the text and media views and hides the custom layout. Every other style keeps the base
 * binding and does nothing on clear.
 */
package ads2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appsflyer.R;
import com.google.android.gms.ads.nativead.NativeAdView;

import admodel.AdStyleResolver;

import admodel.AdStyle;
import admodel.AdWrapper;

public class IconAdViewHolder extends VungleAdViewHolder{
    public IconAdViewHolder(ViewGroup parent, String fromFeed) {
        super(parent, fromFeed);
    }
    /**
     * The style is resolved again from placement on each call rather than cached.
     */
    private boolean isSmartIcon(){
        return AdStyleResolver.resolve(placement) == AdStyle.SMART_ICON;
    }

    /**
     * Each view is looked up and skipped when the layout lacks it. Title, body and button have
     * their text emptied and get the common ad background colour, and the title also loses its
     * compound drawables. The media container is emptied and gets the same background.
     */
    private void clearTextViews(NativeAdView adView) {
        TextView title = adView.findViewById(R.id.title);
        if (title != null) {
            title.setBackgroundResource(com.wastickerkit.stickerkit.R.color.ads_common_bg);
            title.setCompoundDrawables(null,null,null,null);
            title.setText("");
        }
        TextView message = adView.findViewById(R.id.message);
        if (message != null) {
            message.setBackgroundResource(com.wastickerkit.stickerkit.R.color.ads_common_bg);
            message.setText("");
        }
        TextView cta = adView.findViewById(com.wastickerkit.stickerkit.R.id.btn_stereo);
        if (cta != null) {
            cta.setBackgroundResource(com.wastickerkit.stickerkit.R.color.ads_common_bg);
            cta.setText("");
        }
        FrameLayout mediaView = adView.findViewById(com.wastickerkit.stickerkit.R.id.cover_layout);
        if (mediaView != null) {
            mediaView.removeAllViews();
            mediaView.setBackgroundResource(com.wastickerkit.stickerkit.R.color.ads_common_bg);
        }

    }
    /**
     * The base constructor calls this, so it can only rely on state set before that point. ICON
     * gives the icon card, SMART_ICON gives the smart icon card, and any other style gives the
     * large icon card.
     */
    @Override
    protected int getUnifiedLayoutRes() {
        if (AdStyleResolver.resolve(placement) == AdStyle.ICON) {
            return com.wastickerkit.stickerkit.R.layout.ads_feed_vungle_unified_icon_card;
        }else if(AdStyleResolver.resolve(placement) == AdStyle.SMART_ICON){
            return com.wastickerkit.stickerkit.R.layout.ads_feed_vungle_unified_smart_icon_card;
        }else{
            return com.wastickerkit.stickerkit.R.layout.ads_feed_vungle_unified_large_icon_card;
        }
    }
    /**
     * The base binding runs first, and the smart-icon changes below overwrite parts of what it
     * set. For other styles the base result is left as it is.
     */
    @Override
    protected void bindNativeAd(AdWrapper ad, NativeAdView nativeAdView) {
        super.bindNativeAd(ad,nativeAdView);
        if (!isSmartIcon()){
            return;
        }
        if (nativeAdView.findViewById(com.wastickerkit.stickerkit.R.id.coverimage) != null) {
            nativeAdView.findViewById(com.wastickerkit.stickerkit.R.id.coverimage).setVisibility(View.GONE);
        }
        View message = nativeAdView.findViewById(R.id.message);
        if (message != null) {
            message.setBackground(null);
        }
        View stereo = nativeAdView.findViewById((com.wastickerkit.stickerkit.R.id.btn_stereo));
        if (stereo != null) {
            stereo.setBackgroundResource(com.wastickerkit.stickerkit.R.drawable.ads_feed_stero_button_bg);
        }
        View mediaView = nativeAdView.findViewById((com.wastickerkit.stickerkit.R.id.cover_layout));
        if (mediaView != null) {
            mediaView.setBackground(null);
        }
    }

    /**
     * The base bind calls this when the wrapper or its ad is null. The layout passed in is not
     * used; the holder's own customLayout field is the one hidden.
     */
    @Override
    protected void clearLayout(NativeAdView nativeAdView, FrameLayout customLayout) {
        if (!isSmartIcon()){
            return;
        }
        clearTextViews(nativeAdView);
        this.customLayout.setVisibility(View.GONE);
    }
}
