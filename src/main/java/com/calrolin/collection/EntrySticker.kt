/*
 * Holds a sticker's id, anim value and thumbnail; @Keep stops shrinkers removing it.
 */
package com.calrolin.collection

import androidx.annotation.Keep

@Keep
data class EntrySticker(val id: String, val anim: Int, val thumbnail: String)
