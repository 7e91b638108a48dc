/*
 * Carries a Uri, a string id and an isAnim flag as a data class that can cross a Parcel and serve
 * as a DownloadingStickerItem. writeToParcel and CREATOR.createFromParcel must stay in step, since
 * both handle the fields in the order uri, id, flag.
 */
package com.bratelio.sticker.lib_renrizo.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import item.DownloadingItem as DownloadingStickerItem

@Keep
data class LocalDownLoadingStickerEntity(
    val uri: Uri,
    val id: String,
    val isAnim: Boolean = false
) : Parcelable, DownloadingStickerItem {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalDownLoadingStickerEntity> =
            object : Parcelable.Creator<LocalDownLoadingStickerEntity> {
                override fun createFromParcel(source: Parcel): LocalDownLoadingStickerEntity {
                    // Each read must match the write order; the !! asserts throw if the Uri or id
                    // comes back null.
                    return LocalDownLoadingStickerEntity(
                        source.readParcelable<Uri>(LocalDownLoadingStickerEntity::class.java.classLoader)!!,
                        source.readString()!!,
                        source.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<LocalDownLoadingStickerEntity?> {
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
        // The boolean is stored as 1 or 0 so the reader can rebuild it with readInt() != 0.
        dest.writeInt(if(isAnim) 1 else 0)
    }
}
