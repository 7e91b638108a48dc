/*
 * Dispatches ad rendering and destruction to the first registered AdRender whose canRender accepts
 * the wrapper. The static list is filled once when the class loads and is searched in insertion
 * order, so earlier entries win when several renderers accept the same wrapper. A null wrapper, a
 * wrapper without an ad, or a wrapper no renderer accepts is ignored. Any exception is logged
 * instead of thrown. The alias methods forward to the two render paths unchanged.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ads.house.HouseBannerAdRender;
import app.ads.house.HouseInterstitialAdRender;
import app.ads.house.HouseNativeAdRender;

import app.ads.max.MaxBannerAdRender;
import app.ads.max.MaxInterstitialAdRender;
import app.ads.max.MaxNativeAdRender;
import app.ads.max.MaxRewardedAdRender;

import app.ads.misc.AdRemover;
import app.ads.misc.MiscBannerAdRender;
import app.ads.misc.MiscInterstitialAdRender;
import app.ads.misc.MiscNativeAdRender;

import app.ads.render.BannerAdRenderer;
import app.ads.render.InterstitialAdRenderer;
import app.ads.render.NativeAdRenderer;
import app.ads.render.NativeBannerAdRenderer;
import app.ads.render.RewardedAdRenderer;

import app.ads.render2.AdmobBannerAdRender;
import app.ads.render2.AdmobInterstitialAdRender;
import app.ads.render2.AdmobRewardedAdRender;
import app.ads.render2.AdmobRewardedInterstitialAdRender;
import app.ads.render2.AdmobUnifiedAdRender;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import admodel.AdInfo2;
import admodel.AdWrapper;

import adrender.AdRender;

public abstract class AdRenderer {

	/**
	 * Raw list of AdRender instances; the order of the adds below is the match priority used by
	 * findRenderer.
	 */
	private static List renderers = new ArrayList<>();
	static {
		// Admob
		renderers.add(new AdmobBannerAdRender());
		renderers.add(new AdmobUnifiedAdRender());
		renderers.add(new AdmobInterstitialAdRender());
		renderers.add(new AdmobRewardedAdRender());
		renderers.add(new AdmobRewardedInterstitialAdRender());

		renderers.add(new NativeBannerAdRenderer());
		renderers.add(new BannerAdRenderer());
		renderers.add(new NativeAdRenderer());
		renderers.add(new InterstitialAdRenderer());
		renderers.add(new RewardedAdRenderer());

		renderers.add(new MaxBannerAdRender());
		renderers.add(new MaxNativeAdRender());
		renderers.add(new MaxInterstitialAdRender());
		renderers.add(new MaxRewardedAdRender());

		renderers.add(new HouseBannerAdRender());
		renderers.add(new HouseNativeAdRender());
		renderers.add(new HouseInterstitialAdRender());

		renderers.add(new MiscBannerAdRender());
		renderers.add(new AdRemover());
		renderers.add(new MiscNativeAdRender());
		renderers.add(new MiscInterstitialAdRender());
	}

	public static void destroy(AdWrapper adWrapper) {
		try {
			// Checked before the search, so canRender is only asked about wrappers that carry an
			// ad.
			if (adWrapper == null || adWrapper.getAd() == null) {
				return;
			}

			AdRender adRender = findRenderer(adWrapper);
			if(adRender == null) {
				return;
			}
			adRender.destroy(adWrapper);
		} catch (Exception e) {
			Logger.e("AD.AdRender", "destroy: ", e);
		}

	}

	/**
	 * Linear scan that returns null when nothing matches, which each caller treats as nothing to
	 * do.
	 */
	private static AdRender findRenderer(AdWrapper adWrapper) {
		for(Object renderObj : renderers) {
			if (((AdRender)renderObj).canRender(adWrapper)) {
				return ((AdRender)renderObj);
			}
		}
		return null;
	}

	public static void renderInActivity(Activity activity, AdWrapper adWrapper, String flag) {
		try {
			if (adWrapper == null || adWrapper.getAd() == null) {
				return;
			}
			AdRender adRender = findRenderer(adWrapper);
			if(adRender == null) {
				return;
			}
			// The activity path has no container or source view, so the renderer receives null for
			// both.
			adRender.render(activity, null, null, adWrapper, flag);
		} catch (Exception e) {
			Logger.e("AD.AdRender", "render: ", e);
		}
	}

	public static void renderInContainer(Context context, ViewGroup adContainer, View srcAdView, AdWrapper adWrapper, String flag) {
		try {
			if (adWrapper == null || adWrapper.getAd() == null) {
				return;
			}
			AdRender adRender = findRenderer(adWrapper);
			if(adRender == null) {
				return;
			}
			// The same null and match checks guard this path; the renderer decides how to use the
			// container and the source view.
			adRender.render(context, adContainer, srcAdView, adWrapper, flag);
		} catch (Exception e) {
			Logger.e("AD.AdRender", "render: ", e);
		}
	}


	// ---- Other names callers use for the members above ----

	public static void render(Context context, ViewGroup adContainer, View srcAdView, AdWrapper adWrapper, String flag) {
		// Same behaviour as the five-argument renderInContainer that takes a String flag.
		renderInContainer(context, adContainer, srcAdView, adWrapper, flag);
	}

	public static void renderBanner(Context context, ViewGroup adContainer, View srcAdView, AdWrapper adWrapper, String flag) {
		renderInContainer(context, adContainer, srcAdView, adWrapper, flag);
	}

	public static void showInterstitial(Activity activity, AdWrapper adWrapper, String flag) {
		renderInActivity(activity, adWrapper, flag);
	}

	/** The page-change ads pass the placement itself; full-screen ads ignore the container. */
	public static void renderInContainer(Context context, ViewGroup adContainer, View srcAdView, AdWrapper adWrapper, AdInfo2 adInfo) {
		// A null placement becomes a null flag; otherwise the placement's pid is the flag. A
		// literal null as the last argument would be ambiguous between the String and AdInfo2
		// overloads, so callers need a typed value.
		renderInContainer(context, adContainer, srcAdView, adWrapper, adInfo == null ? null : adInfo.getPid());
	}

}
