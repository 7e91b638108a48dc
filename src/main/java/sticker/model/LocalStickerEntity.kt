/*
 * Carries a sticker's content Uri, string id and animation flag across Parcel boundaries. The
 * hand-written CREATOR reads the fields back in the same order that writeToParcel writes them.
 */
package sticker.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class LocalStickerEntity(
    val uri: Uri,
    val id: String,
    val isAnim: Boolean,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalStickerEntity> = object : Parcelable.Creator<LocalStickerEntity> {
            override fun createFromParcel(parcel: Parcel): LocalStickerEntity {
                return LocalStickerEntity(
                    parcel.readParcelable(LocalStickerEntity::class.java.getClassLoader())!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<LocalStickerEntity?> {
                return arrayOfNulls<LocalStickerEntity>(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(this.uri, flags)
        parcel.writeString(this.id)
        // The flag is stored as 1 or 0; on reading, any nonzero int becomes true.
        parcel.writeInt(if (this.isAnim) 1 else 0)
    }
}
