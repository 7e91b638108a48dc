/*
 * Holds a list of Layer objects plus an optional list of Toning objects, and writes both into a
 * Parcel in a fixed sequence that EditorDataCreator reads back in the same order.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditorData(
        val layers: List<Layer>,
        val tonings: List<Toning>? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditorData> = EditorDataCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(layers.size)
        for (layer in layers) {
            layer.writeToParcel(dest, flags)
        }
        // A 0/1 flag comes before the list so that null and an empty list stay distinct: null
        // writes just 0, while an empty list writes 1 then 0.
        if (tonings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(tonings.size)
            for (toning in tonings) {
                toning.writeToParcel(dest, flags)
            }
        }
    }

    class EditorDataCreator : Parcelable.Creator<EditorData> {
        /**
         * Arguments are evaluated left to right, so layers are read before the tonings flag,
         * matching writeToParcel; the readInt for the tonings count runs only when the flag is
         * non-zero.
         */
        override fun createFromParcel(parcel: Parcel): EditorData = EditorData(
                layers = List(parcel.readInt()) { Layer.CREATOR.createFromParcel(parcel) },
                tonings = if (parcel.readInt() != 0) List(parcel.readInt()) {
                    Toning.CREATOR.createFromParcel(parcel)
                } else null
        )

        override fun newArray(size: Int): Array<EditorData?> = arrayOfNulls(size)
    }
}
