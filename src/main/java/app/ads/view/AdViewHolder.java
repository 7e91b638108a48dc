/*
 * Recycler view holder that shows one ad inside the ad_parent container. bindAd clears the
 * container, asks AdViewFactory for a view keyed by the hash of the ad type, binds the wrapper to
 * it, adds its view and records the ad's hashCode. isSameAd compares a new wrapper with that hash
 * so the same ad is not rebuilt on rebind, while BannerRequest wrappers are rebuilt every time.
 */
package app.ads.view;

import android.view.View;
import android.view.ViewGroup;

import com.wastickerkit.stickerkit.R;

import adrender.AdViewFactory;
import admodel.AdInfo2;
import admodel.AdWrapper;
import adview.AdView2;
import app.ads.banner.BannerRequest;

public class AdViewHolder extends BaseAdViewHolder {
	private ViewGroup adContainer;
	/**
	 * hashCode of the ad last added; zero until the first full bind, and unchanged when a bind
	 * stops early.
	 */
	private int adHash;

	public AdViewHolder(View itemView) {
		super(itemView);
		adContainer = itemView.findViewById(R.id.ad_parent);
	}

	private boolean isSameAd(AdWrapper wrapper) {
		return wrapper != null && wrapper.getAd() != null && wrapper.getAd().hashCode() == adHash;
	}

	private void rememberAd(AdWrapper wrapper) {
		if (wrapper != null && wrapper.getAd() != null) {
			adHash = wrapper.getAd().hashCode();
		}
	}

	public void bindAd(AdWrapper wrapper) {
		// Banner requests are always rebound; other ads only when they differ from the one shown
		if (wrapper instanceof BannerRequest || (wrapper != null && !isSameAd(wrapper))) {
			// The container is cleared before the checks below, so a missing ad info or factory
			// view leaves it empty while adHash still holds the previous ad.
			adContainer.removeAllViews();
			AdInfo2 adInfo2 = wrapper.getAdInfo();

			if (adInfo2 == null) {
				return;
			}

			AdView2 adView2 = AdViewFactory.create(adContainer, adInfo2.getAdType().hashCode());
			if (adView2 == null) {
				return;
			}

			adView2.bind(wrapper);
			adContainer.addView(adView2.getView());
			rememberAd(wrapper);
		}
	}
}
