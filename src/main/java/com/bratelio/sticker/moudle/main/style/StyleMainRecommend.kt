/*
 * Holds Config, a nested key holder whose isSelectKey compares a tab name with its key.
 */
package com.bratelio.sticker.moudle.main.style

import android.text.TextUtils
import androidx.annotation.Keep

class StyleMainRecommend {

    @Keep
    data class Config(
        private var key: String? = null,
        val child: Config? = null,
    ) {
        fun isSelectKey(tab: String): Boolean {
            // A null key never matches, as tab is non-null.
            return TextUtils.equals(tab, key)
        }
    }
}
