package com.bratelio.sticker.moudle.maker

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Placement of a material on the 512 x 512 sticker canvas: centre, scale and rotation in degrees.
 * JSON: {"cx":256,"cy":256,"scale":1,"rotation":0}.
 */
@Keep
data class Region(
    var cx: Float = 256f,
    var cy: Float = 256f,
    var scale: Float = 1f,
    var rotation: Float = 0f,
) : Serializable
