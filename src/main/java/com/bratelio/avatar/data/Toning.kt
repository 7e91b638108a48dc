/*
 * Toning is a Moshi-annotated, Parcelable list of ToningColor entries with an id and an optional
 * name. Its parcel layout is id, name, the color count, then each color written by its own
 * writeToParcel. createFromParcel must read in exactly that order.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

// 配色
@JsonClass(generateAdapter = true)
data class Toning(
    val id: String,
    val name: String? = null,
    val colors: List<ToningColor>,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeInt(colors.size)
        colors.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Toning> {
        override fun createFromParcel(parcel: Parcel): Toning {
            // The !! throws if the id read back is null. The count read next both sizes the list
            // and decides how many colors are read.
            val id = parcel.readString()!!
            val name = parcel.readString()
            val size = parcel.readInt()
            val colors = ArrayList<ToningColor>(size).apply {
                repeat(size) {
                    add(ToningColor.CREATOR.createFromParcel(parcel))
                }
            }
            return Toning(id, name, colors)
        }

        override fun newArray(size: Int): Array<Toning?> {
            return arrayOfNulls(size)
        }
    }

}
