/*
 * ToningColor pairs an id with a list of Color entries, each a color string plus a float offset,
 * and can be written to JSON or an Android Parcel. Its parcel layout is id, entry count, then each
 * Color as a string followed by a float. Each CREATOR reads back in that same order, so changing
 * only one side corrupts everything read after it.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

//自定义参数 配色
@JsonClass(generateAdapter = true)
data class ToningColor(
    val id: String,
    val colors: List<Color>,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(colors.size)
        colors.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    @JsonClass(generateAdapter = true)
    data class Color(val color: String, val offset: Float) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(color)
            dest.writeFloat(offset)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Color> {
            /**
             * Reads exactly one string and one float, which keeps the parent's loop aligned entry
             * by entry. The !! throws if the color read back is null.
             */
            override fun createFromParcel(parcel: Parcel): Color {
                val color = parcel.readString()
                val offset = parcel.readFloat()

                return Color(color!!, offset)
            }

            override fun newArray(size: Int): Array<Color?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Named CREATOR so the platform finds it as the class's static CREATOR field when unparceling;
     * the nested Color companion is named the same way for the same reason.
     */
    companion object CREATOR : Parcelable.Creator<ToningColor> {
        override fun createFromParcel(parcel: Parcel): ToningColor {
            val id = parcel.readString()!!
            val size = parcel.readInt()
            val colors = ArrayList<Color>(size).apply {
                repeat(size) {
                    add(Color.CREATOR.createFromParcel(parcel))
                }
            }
            return ToningColor(id, colors)
        }

        override fun newArray(size: Int): Array<ToningColor?> {
            return arrayOfNulls(size)
        }
    }
}
