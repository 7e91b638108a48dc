/*
 * Keeps interstitial state in two places. An in-memory showing flag lives in AppContext. A
 * persisted showed flag lives in Prefs and gates canShowInterstitial.
 */
package app.ads;

import com.calrolin.common.utils.ThreadUtils;

import core.AppContext;

import prefs.Prefs;

public abstract class InterstitialAdState {

	public static boolean isInterstitialShowing() {
		Object object = AppContext.get("interstitial_ad_showing");
		if (object instanceof Boolean) {
			return (boolean) object;
		} else {
			return false;
		}
	}

	private static void resetShowedFlag() {
		clearShowedFlag();
	}

	public static void markInterstitialShowed(long interstitialShowedFalseDelay) {
		try {
			// Stored through putExpiring with the caller's delay; any failure is swallowed.
			Prefs.getInstance().putExpiring("main_interstitial_ad_showed", interstitialShowedFalseDelay, Boolean.TRUE);
		} catch (Exception e) {
		}
	}

	public static void resetShowedAsync() {
		// Clears the persisted flag on a ThreadUtils worker instead of the calling thread.
		ThreadUtils.execute(()->resetShowedFlag());
	}

	private static void clearShowedFlag() {
		Prefs.getInstance().putBoolean("main_interstitial_ad_showed", false);
	}

	public static void setInterstitialShowing(boolean isShowing) {
		AppContext.put("interstitial_ad_showing", isShowing);
	}

	public static boolean canShowInterstitial() {
		try {
			// A read failure returns false, so errors block showing instead of allowing it.
			return !Prefs.getInstance().getBoolean("main_interstitial_ad_showed", false);
		} catch (Exception e) {
			return false;
		}
	}
}
