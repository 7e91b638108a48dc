/*
 * Describes one configurable tab, possibly nested through children, with a one-time flag per key.
 * hotStyle 1 stores the flag in AppContext and hotStyle 2 stores it in Prefs. Any other hotStyle
 * makes isSelected false, so markSelected writes nothing.
 */
package com.bratelio.sticker.moudle.main.config

import core.AppContext
import com.squareup.moshi.JsonClass
import prefs.Prefs

@JsonClass(generateAdapter = true)
data class Tab(
    val title: String,
    val key: String,
    val uiStyle: Int = 0,
    val hotStyle: Int = 0,
    val isAnim: Boolean = false,
    val url: String? = "",
    val children: List<Tab>? = null,
) {
    var hotSaveKey = "sticker"

    fun markSelected() {
        if (!isSelected()) {
            return
        }
        when (hotStyle) {
            1 -> {
                AppContext.put("tab_sticker_${key}_selected", true)
            }

            2 -> {
                Prefs.getInstance().put("tab_sticker_${key}_selected", true)
            }
        }
    }

    /**
     * Returns true while the flag for this key is not yet stored, so once markSelected has run it
     * returns false for styles 1 and 2.
     */
    fun isSelected(): Boolean {
        return when (hotStyle) {
            1 -> {
                (AppContext.get("tab_sticker_${key}_selected") as? Boolean) != true
            }

            2 -> {
                !Prefs.getInstance().getBoolean("tab_sticker_${key}_selected")
            }

            else -> {
                false
            }
        }
    }
}
