/*
 * Holds an id and a list of Color entries, read from JSON through Moshi and passed between Android
 * components as a Parcel. Writing puts the id first, then the list size, then each Color's own
 * fields. The nested creators read them back in that same order, so any change to one side must be
 * mirrored in the other.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DrawerToningColor(
        val id: String,
        val toning: List<Color>,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DrawerToningColor> = DrawerToningColorCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The size goes first so the creator knows how many Color records follow; an empty list
        // writes just 0 and reads back as an empty list.
        dest.writeInt(toning.size)
        for (item in toning) {
            item.writeToParcel(dest, flags)
        }
    }

    class DrawerToningColorCreator : Parcelable.Creator<DrawerToningColor> {
        override fun createFromParcel(source: Parcel): DrawerToningColor {
            // The non-null assertion throws NullPointerException if a null string is read at this
            // position.
            val id = source.readString()!!
            val toningSize = source.readInt()
            val toning = ArrayList<Color>(toningSize)
            for (i in 0 until toningSize) {
                toning.add(Color.CREATOR.createFromParcel(source))
            }
            return DrawerToningColor(id, toning)
        }

        override fun newArray(size: Int): Array<DrawerToningColor?> = arrayOfNulls(size)
    }

    @JsonClass(generateAdapter = true)
    data class Color(
            val c: String,
            val o: Float,
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Color> = ColorCreator()
        }

        override fun describeContents(): Int = 0

        /**
         * Writes c then o, the order ColorCreator reads them; inside a DrawerToningColor parcel
         * these sit inline after the size, with no length of their own.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(c)
            dest.writeFloat(o)
        }

        class ColorCreator : Parcelable.Creator<Color> {
            override fun createFromParcel(parcel: Parcel): Color {
                return Color(parcel.readString()!!, parcel.readFloat())
            }

            override fun newArray(size: Int): Array<Color?> = arrayOfNulls(size)
        }
    }
}
