/*
 * Screen states that SimpleMakerActivity renders: loading, normal crop, error, or nothing shown.
 */
package com.bratelio.sticker.maker.crop.simple

sealed class SimpleMakerScene {

    data object Loading : SimpleMakerScene()
    data object Normal : SimpleMakerScene()
    data class Error(val finish: Boolean, val errorMessage: String? = null) : SimpleMakerScene()
    data object None : SimpleMakerScene()
}
