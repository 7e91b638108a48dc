/*
 * Puts a Pangle or Mintegral native ad into the caller's container and picks the path by the
 * runtime type of the wrapped ad. render assumes canRender has already accepted the ad. Pangle ads
 * get their text bound and their views registered, so the SDK's show and click callbacks reach
 * AdManager with the same wrapper. destroy releases only the Mintegral handler.
 */
package app.ads.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.wastickerkit.stickerkit.R;

import java.util.ArrayList;
import java.util.List;

import ad.manager.AdManager;
import admodel.AdWrapper;
import adrender.AdRender;

/**
 * Natives of the other networks: a Pangle native bound into the caller's layout (title, message, button),
 * a Mintegral self-rendered native put into the container as it is.
 */
public class MiscNativeAdRender extends AdRender {

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        Object ad = adWrapper.getAd();
        return ad instanceof PAGNativeAd || ad instanceof MBNativeAdvancedHandler;
    }

    @Override
    public void render(Context context, ViewGroup adContainer, View maskView, AdWrapper adWrapper, String placement) {
        Object ad = adWrapper.getAd();
        if (ad instanceof MBNativeAdvancedHandler) {
            // The Mintegral handler supplies its own view group, so nothing is bound here and no
            // interaction is registered.
            attach(adContainer, ((MBNativeAdvancedHandler) ad).getAdViewGroup());
            return;
        }
        // Any ad type that canRender rejects reaches this line and fails the cast with
        // ClassCastException.
        PAGNativeAd nativeAd = (PAGNativeAd) ad;
        PAGNativeAdData data = nativeAd.getNativeAdData();
        // With no mask view, a plain TextView that shows only the title becomes the content.
        View content = maskView != null ? maskView : new TextView(context);
        // The plain TextView has no children and no id set, so this lookup finds nothing there.
        // button stays null and no creative view is registered below.
        TextView button = content.findViewById(R.id.btn_stereo);
        if (maskView != null) {
            bindText(data.getTitle(), content.findViewById(R.id.title));
            bindText(data.getDescription(), content.findViewById(R.id.message));
            bindText(data.getButtonText(), button);
        } else {
            ((TextView) content).setText(data.getTitle());
        }
        attach(adContainer, content);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(content);
        List<View> creativeViews = new ArrayList<>();
        if (button != null) creativeViews.add(button);
        nativeAd.registerViewForInteraction(adContainer, clickViews, creativeViews, null,
                new PAGNativeAdInteractionListener() {
                    @Override
                    public void onAdShowed() {
                        AdManager.getInstance().evictAd(adWrapper);
                    }

                    @Override
                    public void onAdClicked() {
                        AdManager.getInstance().cacheAd(adWrapper);
                    }

                    @Override
                    public void onAdDismissed() {
                    }
                });
    }

    @Override
    public void destroy(AdWrapper adWrapper) {
        Object ad = adWrapper.getAd();
        // Pangle natives get no cleanup in this method.
        if (ad instanceof MBNativeAdvancedHandler) ((MBNativeAdvancedHandler) ad).release();
    }
}
