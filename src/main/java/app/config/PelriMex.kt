/*
 * Each constant is a numeric switch whose value comes from a local preference override when one is
 * stored, and otherwise from the remote config loader. The override is read once, when the enum
 * constants are built, and kept in cachedType. The remote value is fetched again on every read of
 * type, so isEnabled, isOn and isDefault all log, and each may query the loader.
 */
package app.config

import app.pelrimex.ConfigLoader
import logging.Logger
import prefs.Prefs

enum class PelriMex(val key: String, private val label: String = key) {
    NEW_USER_SHOW_EMOJI_MAKER_GUIDE("new_user_show_emoji_maker_guide"),
    EMOJI_MAKER_DONE_AD_OPEN("emoji_maker_done_open_ad_immediate"),
    EMOJI_MAKER_DONE_AD_BADGE_VISIBLE("emoji_maker_done_ad_badge_visible"),
    EMOJI_MAKER_RANDOM_ANIMATION_ENABLED("emoji_maker_random_animation_enabled"),
    EMOJI_MAKER_RANDOM_LAYER_OPT_ENABLED("emoji_maker_random_layer_opt_enabled"),
    EMOJI_MAKER_LAYER_LAYOUT_STYLE("emoji_maker_layer_layout_style"),
    PAGE_CHANGE_AD_V2_ENABLE("page_change_ad_v2_enable"),
    FCM_PUSH_IMPORTANCE("fcm_push_importance"),
    NGALLERY_SIMPLE_MAKER_ENABLE("ngallery_simple_maker_enable"),
    PACKDETAIL_RELATED_STYLE("packdetail_related_style"),
    SD_PAGE_STYLE("sd_page_style"),
    SIMPLE_MAKER_ENTER_WITHOUT_MEDIA("simple_maker_enter_without_media"),
    SPD_PAGE_STYLE("spd_page_style"),
    STICKERPREVIEW_ADDFWDOWN_STYLE("stickerpreview_addfwdown_style"),
    USER_FOLLOWING_SUGGEST("user_following_suggest");

    /**
     * -1 means no override. A stored -1 is treated the same way and falls through to the remote
     * config.
     */
    private var cachedType: Long = -1L

    init {
        // Runs once per constant, so this constant never sees later writes to the same preference
        // key.
        loadCachedType()
    }

    private fun loadCachedType() {
        cachedType = Prefs.getInstance().getLong("super_man:${key}", -1L)
    }

    // A locally stored value wins; otherwise the remote config is used.
    val type: Long
        get() {
            var type = cachedType
            if (type == -1L) {
                type = ConfigLoader.getInstance().getRemoteLong(key)
            }
            Logger.d("PelriMex", "getType By $key -> $type")
            return type
        }

    fun isEnabled(): Boolean {
        // Only exactly 1 counts as on. For example, a remote value of 2 makes both isEnabled and
        // isDefault false.
        return type == 1L
    }

    /** Same as [isEnabled]. */
    val isOn: Boolean
        get() = isEnabled()

    /** The switch is at its default (0). */
    fun isDefault(): Boolean {
        return type == 0L
    }
}
