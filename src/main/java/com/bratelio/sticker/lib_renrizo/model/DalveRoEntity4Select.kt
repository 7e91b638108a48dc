/*
 * Immutable record holding an optional Uri, an optional DalveRo and two flags, all defaulted.
 */
package com.bratelio.sticker.lib_renrizo.model

import android.net.Uri
import androidx.annotation.Keep
import com.bratelio.sticker.pojo.DalveRo

@Keep
data class DalveRoEntity4Select(
    val isAboveQ: Boolean = false,
    val uri: Uri? = null,
    val dalveRo: DalveRo? = null,
    val isAnim: Boolean = false
)
