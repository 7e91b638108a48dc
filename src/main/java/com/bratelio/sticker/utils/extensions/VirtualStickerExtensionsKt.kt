/*
 * Converts a VirtualSticker to an OnlineSticker, copying its id into both id and shortId and its
 * path into original.
 */
package com.bratelio.sticker.utils.extensions

import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.VirtualSticker

fun VirtualSticker.toOnlineSticker(): OnlineSticker {
    return OnlineSticker().apply {
        this.id = this@toOnlineSticker.id
        this.shortId = this@toOnlineSticker.id
        this.original = this@toOnlineSticker.path
    }
}
