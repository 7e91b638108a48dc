/*
 * Holds an optional canvas size, a list of Drawer entries and a nested tonings map, and lets the
 * whole value be read from JSON through Moshi and passed through an Android Parcel. The Parcel
 * format is written by hand in writeToParcel and read back by the matching CREATOR, so both must
 * keep the same field order. The nested Canvas follows the same pairing on its own two integers.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
data class DrawerData(
        val canvas: Canvas? = null,
        val drawers: List<Drawer>,
        val tonings: Map<String, Map<String, DrawerToningColor>>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A 0 or 1 presence flag comes before the canvas so the reader knows whether the canvas's
        // two ints follow.
        dest.writeInt(if (canvas == null) 0 else 1)
        canvas?.writeToParcel(dest, flags)
        dest.writeTypedList(drawers)
        // A size of -1 marks null tonings and keeps it apart from an empty map, which writes 0.
        // Each outer entry is then written as key, inner size, and the inner key and colour pairs.
        dest.writeInt(tonings?.size ?: -1)
        tonings?.forEach { (lid, map) ->
            dest.writeString(lid)
            dest.writeInt(map.size)
            map.forEach { (id, color) -> dest.writeString(id); color.writeToParcel(dest, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrawerData> = object : Parcelable.Creator<DrawerData> {
            override fun createFromParcel(parcel: Parcel): DrawerData {
                // Reads in exactly the order writeToParcel wrote, so any change on one side must
                // be made on the other.
                val canvas = if (parcel.readInt() != 0) Canvas.CREATOR.createFromParcel(parcel) else null
                val drawers = parcel.createTypedArrayList(Drawer.CREATOR)!!
                val n = parcel.readInt()
                val tonings = if (n < 0) null else (0 until n).associate {
                    // The outer key is read first, then the inner size as the range bound, then
                    // the inner pairs, which matches the write order.
                    parcel.readString()!! to (0 until parcel.readInt()).associate {
                        parcel.readString()!! to DrawerToningColor.CREATOR.createFromParcel(parcel)
                    }
                }
                return DrawerData(canvas, drawers, tonings)
            }

            override fun newArray(size: Int): Array<DrawerData?> = arrayOfNulls(size)
        }
    }

    @JsonClass(generateAdapter = true)
    data class Canvas(
            val w: Int,
            val h: Int
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(w)
            dest.writeInt(h)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Canvas> = object : Parcelable.Creator<Canvas> {
                // Kotlin evaluates the arguments left to right, so w is read before h, matching
                // writeToParcel.
                override fun createFromParcel(parcel: Parcel) = Canvas(parcel.readInt(), parcel.readInt())
                override fun newArray(size: Int): Array<Canvas?> = arrayOfNulls(size)
            }
        }
    }

}
