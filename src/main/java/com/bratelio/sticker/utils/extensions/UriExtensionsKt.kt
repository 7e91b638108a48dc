/*
 * Decides on the IO dispatcher whether a possibly null Uri is media, meaning an animated WebP or a
 * GIF; the GIF check runs only when the WebP check is false.
 */
package com.bratelio.sticker.utils.extensions

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.ImageFormatChecker

suspend fun Uri?.isMediaUri(context: Context?): Boolean {
    return withContext(Dispatchers.IO) {
        ImageFormatChecker.isAnimatedWebp(context, this@isMediaUri)
                || ImageFormatChecker.isGif(context, this@isMediaUri)
    }
}
