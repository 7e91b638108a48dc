package com.bratelio.sticker.moudle.maker

import androidx.annotation.Keep
import java.io.Serializable

/**
 * The layers a made or template sticker is built from (an online sticker's `styleContent`).
 * JSON: {"materials":[Material, ...]}.
 */
@Keep
data class StickerTemplate(
    var materials: List<Material>? = null,
) : Serializable
