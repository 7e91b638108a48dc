/*
 * Same parcel layout as the downloading entity, but it implements LocalStickerItem (imported as
 * StickerItem). uri, id and isAnim are written in that order and read back in that order by
 * CREATOR, so a new field must be added to both sides together.
 */
package com.bratelio.sticker.lib_renrizo.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import item.LocalStickerItem as StickerItem

@Keep
data class LocalStickerEntity(
    val uri: Uri,
    val id: String,
    val isAnim: Boolean = false
) : Parcelable, StickerItem {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalStickerEntity> =
            object : Parcelable.Creator<LocalStickerEntity> {
                override fun createFromParcel(source: Parcel): LocalStickerEntity {
                    // A null Uri or id fails here through !!, and isAnim comes back true for any
                    // nonzero int.
                    return LocalStickerEntity(
                        source.readParcelable<Uri>(LocalStickerEntity::class.java.classLoader)!!,
                        source.readString()!!,
                        source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<LocalStickerEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri,flags)
        dest.writeString(id)
        dest.writeInt(if(isAnim) 1 else 0)
    }
}
