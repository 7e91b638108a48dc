/*
 * Recognises separate-box packs by the "box_separate_" identifier prefix, on a pack or a raw id;
 * null or empty ids give false.
 */
package com.bratelio.sticker.utils.extensions

import com.bratelio.sticker.pojo.StickerPack

fun StickerPack.isBoxSeparate(): Boolean {
    if (identifier.isNullOrEmpty()) {
        return false
    }
    return identifier.startsWith("box_separate_")
}

fun String.isBoxSeparateId(): Boolean {
    if (this.isEmpty()) {
        return false
    }
    return this.startsWith("box_separate_")
}
