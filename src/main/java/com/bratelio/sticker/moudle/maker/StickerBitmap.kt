package com.bratelio.sticker.moudle.maker

import android.graphics.Bitmap

/**
 * A picture picked for the DIY editor. type: 1 emoji, 2 meme, 3 xmas, 4 online meme; uri is the
 * emoji text or the picture's address.
 */
class StickerBitmap(
    val type: Int,
    val uri: String?,
    val bitmap: Bitmap?,
)
