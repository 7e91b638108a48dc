/*
 * Describes a pack stored as a file under the app files directory, with an id, a file name and
 * timestamps, and an optional loaded StickerPack. It passes between components as a Parcelable
 * whose five constructor fields are written and read in one shared order.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.pack

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import core.AppContext
import com.bratelio.sticker.pojo.StickerPack
import java.io.File

@Keep()
class MineLocalPack(
    val id: String,
    val name: String,
    val anim: Int = -1,
    val createTime: Long = 0,
    val updateTime: Long = 0
) : Parcelable {

    /**
     * This field is not written to the Parcel, so it is null again after a round trip.
     */
    var stickerPack: StickerPack? = null

    val path: String get() = File(AppContext.get().filesDir, name).absolutePath

    /**
     * Only anim == 1 counts as animated, so the default -1 and any other value read as false.
     */
    val isAnim get() = anim == 1

    override fun describeContents(): Int = 0


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeString(name)
            writeInt(anim)
            writeLong(createTime)
            writeLong(updateTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<MineLocalPack> {
        override fun createFromParcel(parcel: Parcel): MineLocalPack {
            // The reads must mirror the order in writeToParcel; the !! on id and name throws if
            // either reads back null.
            return MineLocalPack(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MineLocalPack?> {
            return arrayOfNulls(size)
        }
    }
}
