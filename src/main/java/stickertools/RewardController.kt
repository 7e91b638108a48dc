package stickertools

import prefs.Prefs

/**
 * Paces the full-screen ad the sticker preview shows after a download: at most one per minute
 * (when paced), counted across launches.
 */
class RewardController private constructor() {

    fun canShow(paced: Boolean): Boolean {
        if (!paced) return true
        val last = Prefs.getInstance().getLong(KEY_LAST_SHOWN, 0L)
        return System.currentTimeMillis() - last >= MIN_INTERVAL_MS
    }

    fun show() {
        Prefs.getInstance().put(KEY_LAST_SHOWN, System.currentTimeMillis())
    }

    companion object {
        private const val KEY_LAST_SHOWN = "sticker_preview_ad_last_shown"
        private const val MIN_INTERVAL_MS = 60_000L
        private val instance = RewardController()

        fun getInstance(): RewardController = instance
    }
}
