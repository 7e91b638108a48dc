/*
 * Reads ad settings from the JSON strings that ConfigLoader supplies. The placement config gives
 * the ad info and the channel; the common config gives timings, feature switches and show
 * schedules. Each getter parses the JSON afresh on every call and falls back to a fixed default on
 * failure, except getAdInfo, which returns null. Getters that use optX take the default for a
 * missing key, while those that use getLong rely on the thrown exception for that. The alias
 * methods at the end forward to getAdInfo or getAdRefreshInterval unchanged.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Pair;

import app.pelrimex.ConfigLoader;

import ads.AdHelper;

import org.json.JSONObject;

import admodel.AdInfo2;

import logging.Logger;

public abstract class AdConfig {

	/**
	 * 根据广告位id从广告位配置中获取广告位实体。
	 */
	public static AdInfo2 getAdInfo(String pos) {
		try {
			// The lookup key has its hash suffix removed by AdHelper, but the full pos is still
			// passed to AdInfo2.fromJson; a missing key passes a null array.
			return AdInfo2.fromJson(pos, new JSONObject(ConfigLoader.getInstance().getAdPosConf()).optJSONArray(AdHelper.removeHashSuffix(pos)));
		} catch (Exception e) {
			Logger.e("AD.AdConfig", "getAdInfo", e);
		}
		// Reached only after a parse or lookup exception.
		return null;
	}

	/**
	 * 根据配置返回广告通道，默认为 ADMOB。
	 */
	public static AdChannel getAdChannel() {
		// ADMOB stays in place when no constant matches or when parsing fails.
		AdChannel channel = AdChannel.ADMOB;
		try {
			JSONObject obj = new JSONObject(ConfigLoader.getInstance().getAdPosConf());
			// The value is lowercased here and again in matchesChannel, so "MAX" or "Max" both
			// select MAX.
			String configChannel = obj.optString("_channel").toLowerCase();
			for (AdChannel c : AdChannel.values()) {
				if (c.matchesChannel(configChannel)) {
					channel = c;
					break;
				}
			}
		} catch (Exception e) {
			Logger.e("AD.AdConfig", "getAdInfo", e);
		}
		return channel;
	}

	/**
	 * 返回广告的刷新时间间隔
	 */
	public static long getAdRefreshInterval() {
		long refreshInterval = 12 * 1000;
		try {
			JSONObject adObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			// The default 12 * 1000 = 12000 applies both to a missing key and to a parse failure.
			refreshInterval = adObj.optLong("refresh_interval", 12 * 1000);
		} catch (Exception ex) {
			Logger.e("AD.AdConfig", "getAdRefreshInterval", ex);
		}
		return refreshInterval;
	}

	/**
	 * 读取PeriodTime
	 */
	public static long getCachePeriodTime(){
		// The default 1000 * 60 * 60 = 3600000 matches the sample config below.
		long defaultValue = 1000 * 60 * 60;
		try {
			// {"cache_time":3600000}
			JSONObject obj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			return obj.optLong("cache_time", defaultValue);
		} catch (Exception e) {
			Logger.e("AD.AdConfig", "getCachePeriodTime", e);
		}
		return defaultValue;
	}

	/**
	 * 读取广告加载的超时时间，默认为 10 分钟 （配置中单位为毫秒，则默认值为10*60*1000 = 600000）
	 */
	public static long getDefaultTimeout() {
		long defaultValue = 600000;
		try {
			JSONObject adObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			return adObj.optLong("timeout", defaultValue);
		} catch (Exception e) {
			Logger.e("AD.AdConfig", "getDefaultTimeout", e);
		}
		return defaultValue;
	}

	public static Pair<Long, Long> getFlashAdSkipTime() {
		Pair<Long, Long> defPair = new Pair<>(3000L, 7000L);
		try {
			JSONObject adObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			long min = defPair.first;
			long max = defPair.second;
			// optJSONObject gives null when flash_skip is missing, so the next line throws and the
			// catch returns the 3000/7000 default pair; when the object exists, each bound falls
			// back to its default separately.
			JSONObject skipObj = adObj.optJSONObject("flash_skip");
			min = skipObj.optLong("min", min);
			max = skipObj.optLong("max", max);
			return new Pair<>(min, max);
		} catch (Exception e) {
			Logger.e("AD.AdConfig", "getFlashAdSkipTime", e);
		}
		return defPair;
	}

	/**
	 * 读取小米广告显示的间隔时间，默认为 10 分钟 （配置中单位为毫秒，则默认值为10*60*1000 = 600000）
	 */
	public static long getMIAdShowInterval() {
		long defaultValue = 600000;
		try {
			JSONObject adObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			return adObj.optLong("mi_ad_interval", defaultValue);
		} catch (Exception e) {
			Logger.e("AD.AdConfig", "getMIAdShowInterval", e);
		}
		return defaultValue;
	}

	/**
	 * 读取开屏广告显示高频（多久算高频）的间隔时间，默认为 Integer.MAX_VALUE 毫秒，即都是低频
	 */
	public static long getOpenAdInterval() {
		long defaultValue = Integer.MAX_VALUE;
		try {
			JSONObject adObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			return adObj.optLong("open_ad_interval", defaultValue);
		} catch (Exception e) {
			Logger.e("AD.AdConfig", "getOpenAdInterval", e);
		}
		return defaultValue;
	}

	/**
	 * 读取 pdd1 配置（是否启用、样式）
	 */
	public static Pair<Boolean, Integer> getPdd1Config() {
		Pair<Boolean, Integer> defaultValue = new Pair<>(false, 0);
		try {
			JSONObject obj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			JSONObject pddObj = obj.optJSONObject("pdd1");
			// A missing pdd1 object makes pddObj null, and the resulting exception yields (false,
			// 0); optInt without a default gives 0 for a missing style.
			return new Pair<>(pddObj.optBoolean("enable", false), pddObj.optInt("style"));
		} catch (Exception e) {
			Logger.e("AD.AdConfig", "getDefaultTimeout", e);
		}
		return defaultValue;
	}

	public static long getPageChangeAdBegin() {
		try {
			JSONObject jsonObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			// getLong throws on a missing or non-numeric key, so 0 comes back in that case, and
			// unlike the optX getters nothing is logged.
			return jsonObj.getLong("page_change_ad_begin");
		} catch (Exception e) {
			return 0L;
		}
	}

	public static long getPageChangeAdRate() {
		try {
			JSONObject jsonObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			return jsonObj.getLong("page_change_ad_rate");
		} catch (Exception e) {
			return 0L;
		}
	}

	public static long getPageChangeAdV2Begin() {
		try {
			JSONObject jsonObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			// The defaults here are 2 for begin and 5 for rate, unlike the 0 defaults of the
			// non-V2 pair.
			return jsonObj.getLong("page_change_ad_v2_begin");
		} catch (Exception e) {
			return 2L;
		}
	}

	public static long getPageChangeAdV2Rate() {
		try {
			JSONObject jsonObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			return jsonObj.getLong("page_change_ad_v2_rate");
		} catch (Exception e) {
			return 5L;
		}
	}

	/**
	 * 读取 sdd1 配置（是否启用、样式）
	 */
	public static Pair<Boolean, Integer> getSdd1Config() {
		Pair<Boolean, Integer> defaultValue = new Pair<>(false, 0);
		try {
			JSONObject obj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			JSONObject pddObj = obj.optJSONObject("sdd1");
			// Behaves like getPdd1Config, reading the sdd1 object instead.
			return new Pair<>(pddObj.optBoolean("enable", false), pddObj.optInt("style"));
		} catch (Exception e) {
			Logger.e("AD.AdConfig", "getDefaultTimeout", e);
		}
		return defaultValue;
	}

	public static boolean isQd1StyleAd() {
		try {
			JSONObject jsonObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			// Only an exact 1 turns the style on; any other number, a missing key or a parse error
			// gives false.
			return jsonObj.getLong("ad_qd1_style") == 1L;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isAutoReplace() {
		try {
			JSONObject adObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			// Defaults to true both for a missing key and for a parse failure.
			return adObj.optBoolean("auto_replace", true);
		} catch (Exception e) {
			Logger.e("AD.AdConfig", "isAutoReplace", e);
		}
		return true;
	}

	public static int getPacAdShowBegin() {
		try {
			JSONObject jsonObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			// The cast narrows the long to int; the begin/interval pairs here default to 2 and 5
			// when the key is missing or unreadable.
			return (int)jsonObj.getLong("pac_ad_show_begin");
		} catch (Exception e) {
			return 2;
		}
	}

	public static int getPacAdShowInterval() {
		try {
			JSONObject jsonObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			return (int)jsonObj.getLong("pac_ad_show_interval");
		} catch (Exception e) {
			return 5;
		}
	}

	public static int getSdAdShowBegin() {
		try {
			JSONObject jsonObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			return (int)jsonObj.getLong("sd_ad_show_begin");
		} catch (Exception e) {
			return 2;
		}
	}

	public static int getSdAdShowInterval() {
		try {
			JSONObject jsonObj = new JSONObject(ConfigLoader.getInstance().getAdCommonConf());
			return (int)jsonObj.getLong("sd_ad_show_interval");
		} catch (Exception e) {
			return 5;
		}
	}

	// ---- Other names callers use for the members above ----

	public static AdInfo2 forPlacement(String pos) {
		return getAdInfo(pos);
	}

	/**
	 * resolve, like forPlacement and slot, returns getAdInfo(pos) unchanged, including its null on
	 * failure.
	 */
	public static AdInfo2 resolve(String pos) {
		return getAdInfo(pos);
	}

	public static AdInfo2 slot(String pos) {
		return getAdInfo(pos);
	}

	/**
	 * getRefreshInterval, defaultSize and getLoadParams, like defaultOptions, all return exactly
	 * the value of getAdRefreshInterval.
	 */
	public static long getRefreshInterval() {
		return getAdRefreshInterval();
	}

	/** The refresh interval, as the auto-refreshing load calls take it. */
	public static long defaultOptions() {
		return getAdRefreshInterval();
	}

	public static long defaultSize() {
		return getAdRefreshInterval();
	}

	public static long getLoadParams() {
		return getAdRefreshInterval();
	}


	/*
	 * 广告通道
	 */
	public static enum AdChannel {
		/**
		 * matchesChannel compares against these keys after lowercasing its input, so the keys must
		 * stay lowercase to ever match.
		 */
		ADMOB("admob"), MAX("max");
		private final String key;
		AdChannel(String key) {
			this.key = key;
		}

		public boolean matchesChannel(String str) {
			// str must be non-null, since toLowerCase is called on it before the comparison.
			return TextUtils.equals(str.toLowerCase(), key);
		}
	}

}
