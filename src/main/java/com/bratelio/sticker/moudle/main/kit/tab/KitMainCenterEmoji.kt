/*
 * Holds one emoji item: its ids, image URL, author details, counters and state, with defaults for
 * the fields the backend may omit. Moshi reads and writes it through a generated adapter. The
 * hand-written Parcelable writes the fields in constructor order, and `EmojiCreator` reads them
 * back positionally in that same order. Any field added or reordered must therefore change both
 * sides together.
 */
package com.bratelio.sticker.moudle.main.kit.tab

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KitMainCenterEmoji(
    val id: String,
    val tid: String,
    val url: String,
    /** 创作者 uid；后端未返回时为空。 */
    val authorId: String = "",
    /** 创作者昵称；后端未返回时为空。 */
    val authorName: String = "",
    val updateTime: Long = 0,
    val contentLang: Int = 0,
    val likeCount: Int = 0,
    val reCreateCount: Int = 0,
    val subAvatarCount: Int,
    val state: Int = 0,
    /** 后端短 id。 */
    val shortId: String = "",
    /** 作者头像 URL。 */
    val authorAvatar: String = ""
) : Parcelable {

    /**
     * Write order must mirror the positional reads in `createFromParcel` exactly, or values shift
     * into the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(tid)
            writeString(url)
            writeString(authorId)
            writeString(authorName)
            writeLong(updateTime)
            writeInt(contentLang)
            writeInt(likeCount)
            writeInt(reCreateCount)
            writeInt(subAvatarCount)
            writeInt(state)
            writeString(shortId)
            writeString(authorAvatar)
        }
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KitMainCenterEmoji> = EmojiCreator()
    }

    class EmojiCreator : Parcelable.Creator<KitMainCenterEmoji> {
        /**
         * Each `readString()!!` throws if a null string was written. Arguments are positional and
         * match the constructor's parameter order.
         */
        override fun createFromParcel(parcel: Parcel): KitMainCenterEmoji {
            return KitMainCenterEmoji(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<KitMainCenterEmoji?> {
            return arrayOfNulls(size)
        }
    }


}
