package sticker.model2

import app.model.LocalPathStickerSaver
import app.model.MineLocalStickerSaver
import app.model.MixStickerSaver
import app.model.OnlineStickerPackSaver
import app.model.TextProvider
import app.model.TimestampSaver
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import java.io.File

/**
 * Saves a sticker or a pack into the device gallery. The saver is picked by the type of the data;
 * a saver that is not unlocked, or that asked for it, adds the watermark.
 */
abstract class StickerWrapper(val value: Any) {

    private var unlocked = false

    /** true when the watermark was asked for explicitly */
    var cachedFlag: Boolean? = null

    fun isUnlocked(): Boolean = unlocked

    abstract fun getUnlockId(): String

    abstract fun save(callback: ((Boolean, List<File>) -> Unit)? = null)

    /** Saves without the watermark. */
    fun unlock(): StickerWrapper {
        unlocked = true
        return this
    }

    fun withoutWatermark(): StickerWrapper = unlock()

    fun activate(): StickerWrapper = unlock()

    companion object {
        @JvmStatic
        fun of(data: Any): StickerWrapper = when (data) {
            is OnlineStickerPack -> OnlineStickerPackSaver(data)
            is MineLocalSticker -> MineLocalStickerSaver(data)
            is MixSticker -> MixStickerSaver(data)
            is TextProvider -> LocalPathStickerSaver(data)
            else -> TimestampSaver(data)
        }

        @JvmStatic
        fun wrap(data: Any): StickerWrapper = of(data)

        @JvmStatic
        fun build(data: Any): StickerWrapper = of(data)

        /** [watermark] forces the watermark even on an unlocked saver. */
        @JvmStatic
        @JvmOverloads
        fun create(data: Any, watermark: Boolean = false): StickerWrapper =
            of(data).also { it.cachedFlag = watermark }

        @JvmStatic
        fun wrapWith(data: Any, watermark: Boolean): StickerWrapper = create(data, watermark)
    }
}
