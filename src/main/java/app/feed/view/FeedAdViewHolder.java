/*
 * Shows one ad inside a feed row: bind empties the row's container, asks AdViewFactory for a view
 * keyed by the hash of the ad type, binds the wrapper to it and adds its view. The hash of the
 * bound ad object is kept, so rebinding the same ad skips the rebuild.
 */
package app.feed.view;

import android.view.View;
import android.view.ViewGroup;

import com.wastickerkit.stickerkit.R;

import adrender.AdViewFactory;
import admodel.AdInfo2;
import admodel.AdWrapper;
import adview.AdView2;

public class FeedAdViewHolder extends FeedViewHolder {
    private ViewGroup adContainer;
    /**
     * Hash code of the ad object last added to the container, compared by isSameAd.
     */
    private int boundHash;

    public FeedAdViewHolder(View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.ad_parent);
    }

    public void bind(AdWrapper wrapper) {
        // The same ad is already in the container
        if (wrapper == null || isSameAd(wrapper)) {
            return;
        }
        // Cleared before the checks below, so a wrapper without ad info or without a matching view
        // leaves the row empty instead of showing the previous ad.
        adContainer.removeAllViews();
        AdInfo2 info = wrapper.getAdInfo();
        if (info == null) {
            return;
        }
        AdView2 adView = AdViewFactory.create(adContainer, info.getType().hashCode());
        if (adView == null) {
            return;
        }
        adView.bind(wrapper);
        adContainer.addView(adView.getView());
        rememberAd(wrapper);
    }

    private boolean isSameAd(AdWrapper wrapper) {
        return wrapper != null && wrapper.getAd() != null && wrapper.getAd().hashCode() == boundHash;
    }

    private void rememberAd(AdWrapper wrapper) {
        if (wrapper == null || wrapper.getAd() == null) {
            return;
        }
        boundHash = wrapper.getAd().hashCode();
    }
}
