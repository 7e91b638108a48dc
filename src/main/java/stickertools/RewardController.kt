package stickertools

import com.calrolin.uc.UserCenter
import config.FeatureFlags
import prefs.Prefs

/**
 * How often the reward ad offered while adding stickers may show: not for Pro users, at most
 * "reward_ad_daily_max" times a day (default 3) and not again within "reward_ad_interval_ms"
 * (default 3 minutes).
 */
class RewardController private constructor() {

    companion object {
        private const val KEY_LAST = "reward_ad_last_shown"
        private const val KEY_DAY = "reward_ad_day"
        private const val KEY_COUNT = "reward_ad_day_count"

        private val instance = RewardController()

        fun getInstance(): RewardController = instance
    }

    private fun today(): Long = System.currentTimeMillis() / 86_400_000L

    private fun countToday(): Int =
        if (Prefs.getInstance().getLong(KEY_DAY, -1L) == today()) Prefs.getInstance().getInt(KEY_COUNT, 0) else 0

    /** checkPro: a Pro user never gets the ad. */
    fun canShow(checkPro: Boolean): Boolean {
        if (checkPro && UserCenter.getInstance().isProUser()) return false
        val max = FeatureFlags.getString("reward_ad_daily_max").toIntOrNull() ?: 3
        val interval = FeatureFlags.getString("reward_ad_interval_ms").toLongOrNull() ?: 180_000L
        if (countToday() >= max) return false
        return System.currentTimeMillis() - Prefs.getInstance().getLong(KEY_LAST, 0L) >= interval
    }

    /** Records one showing. */
    fun show() {
        val count = countToday() + 1
        Prefs.getInstance().putLong(KEY_DAY, today())
        Prefs.getInstance().putInt(KEY_COUNT, count)
        Prefs.getInstance().putLong(KEY_LAST, System.currentTimeMillis())
    }
}
