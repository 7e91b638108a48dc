/*
 * Returns a new array, in the same order, without any name found in the app's default sticker
 * list.
 */
@file:JvmName("StickerNameFilter")
package app.sticker6

import config.AppConfig
import service.ServiceLocator

fun Array<String>.excludeDefaultStickers(): Array<String> {
    val kept = ArrayList<String>()
    forEach { s ->
        val default = ServiceLocator.get(AppConfig::class.java).Constants_DEFAULT_STICKERS()
        if (!default.contains(s)) kept.add(s)
    }

    return kept.toTypedArray()
}
