/*
 * Never saves anything: save always reports failure with an empty list, and each getUnlockId call
 * returns the current time in milliseconds.
 */
package app.model

import java.io.File
import sticker.model2.StickerWrapper

class TimestampSaver(value: Any) : StickerWrapper(value) {
    override fun getUnlockId(): String {
        return System.currentTimeMillis().toString()
    }

    override fun save(callback: ((Boolean, List<File>) -> Unit)?) {
        callback?.invoke(false, emptyList())
    }
}
