/*
 * Pairs a MediaFile with a required isAnim flag; neither has a default.
 */
package com.bratelio.sticker.lib_renrizo.model

import androidx.annotation.Keep

@Keep
data class MediaStickerEntity(
    val mediaFile: MediaFile,
    val isAnim: Boolean
)
