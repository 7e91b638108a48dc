/*
 * Tags untyped content with a SelectionSource; callers must cast content themselves.
 */
package com.bratelio.sticker.lib_renrizo.model

import androidx.annotation.Keep
import item.SelectionSource as PackStore

@Keep
data class SelectedStickerEntity(
    val type: PackStore,
    val content: Any
)
