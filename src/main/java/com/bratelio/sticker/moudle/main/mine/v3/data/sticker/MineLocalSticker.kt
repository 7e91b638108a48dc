/*
 * Describes a sticker saved as a file under the app files directory and adapts it to StickerInfo.
 * Only the id and the file URI carry real data; the other answers are fixed empty, zero or false
 * values. Instances sort newest first and parcel all nine constructor fields in one shared order.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.sticker

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import core.AppContext
import com.calrolin.common.data.JsonModels
import app.sticker.model.StickerInfo
import app.util.UriUtils
import java.io.File

@Keep
class MineLocalSticker(
    val id: String,
    val name: String,
    val anim: Int = -1,
    val classification: String? = "",
    val templateId: String? = "",
    val bgId: String? = "",
    val styleTid: String? = "",
    val createTime: Long = 0,
    val updateTime: Long = 0
) : JsonModels(), Parcelable, StickerInfo, Comparable<MineLocalSticker> {
    /**
     * The path is rebuilt from the current files directory on each read, so only the file name is
     * stored.
     */
    val path: String get() = File(AppContext.get().filesDir, name).absolutePath

    val isAnim get() = anim == 1

    /** Newest first: the later update time sorts before the earlier one. */
    override fun compareTo(other: MineLocalSticker): Int = other.updateTime.compareTo(updateTime)

    override fun generateStickerId(): String {
        return id
    }

    override fun generateShortId(): String {
        return ""
    }

    override fun generateAuthName(): String {
        return ""
    }

    /**
     * This returns 0 rather than createTime, so callers that use this interface see no creation
     * time.
     */
    override fun generateCreateTime(): Long {
        return 0
    }

    override fun isHdSticker(): Boolean {
        return false
    }

    /**
     * Both URIs parse the same path, and the !! throws if UriUtils.parseUri returns null.
     */
    override fun generateStickerUri(): Uri {
        return UriUtils.parseUri(path)!!
    }

    override fun generateSecondUri(): Uri {
        // use sticker uri for second
        return UriUtils.parseUri(path)!!
    }

    override fun isDiyFlag(): Boolean {
        return false
    }

    fun generateSaveId(): String {
        return ""
    }

    fun isStyleDiy() = false

    override fun isTemplateSticker(): Boolean {
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is the Parcel layout, and createFromParcel must read the same nine values
     * in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeString(name)
            writeInt(anim)
            writeString(classification)
            writeString(templateId)
            writeString(bgId)
            writeString(styleTid)
            writeLong(createTime)
            writeLong(updateTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<MineLocalSticker> {
        override fun createFromParcel(parcel: Parcel): MineLocalSticker {
            // Only id and name are forced non-null; the four optional strings can come back null
            // even though the constructor defaults them to empty.
            return MineLocalSticker(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MineLocalSticker?> {
            return arrayOfNulls(size)
        }
    }
}
