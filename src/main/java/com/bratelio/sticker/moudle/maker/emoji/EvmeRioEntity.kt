/*
 * Groups a category name with its EvmeRio items, for Moshi JSON reading and for Parcel transport.
 * The parcel form writes each item inline, and the reading constructor depends on that exact
 * layout.
 */
package com.bratelio.sticker.moudle.maker.emoji

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EvmeRioEntity(
    val category: String,
    val data: List<EvmeRio>,
) : Parcelable {
    /**
     * Mirrors writeToParcel: category, then an item count, then that many EvmeRio records written
     * inline without class info.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        mutableListOf<EvmeRio>().also {
            // A count of 0 gives an empty list.
            val length = parcel.readInt()
            for (i in 0 until length) {
                it.add(EvmeRio.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category)
        parcel.writeInt(data.size)
        // Each item is written with its own writeToParcel rather than writeParcelable, so no class
        // name comes before it, which matches the direct CREATOR call on read.
        data.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Exposes CREATOR as a static field so the Parcelable machinery can find it by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EvmeRioEntity> = object : Parcelable.Creator<EvmeRioEntity> {
            override fun createFromParcel(parcel: Parcel): EvmeRioEntity {
                return EvmeRioEntity(parcel)
            }

            override fun newArray(size: Int): Array<EvmeRioEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
