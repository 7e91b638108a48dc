/*
 * Holds one emoji as a code-point string plus its display text, and can be read from JSON by Moshi
 * or passed in an Android Parcel.
 */
package com.bratelio.sticker.moudle.maker.emoji

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Moshi finds the generated EvmeRioJsonAdapter by its class name rather than by reflecting over
 * fields.
 */
@JsonClass(generateAdapter = true)
data class EvmeRio(
    val emojiCodepoint: String,
    val emoji: String,
) : Parcelable {
    /**
     * Reads the two strings in the same order that writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(emojiCodepoint)
        parcel.writeString(emoji)
    }

    override fun describeContents(): Int {
        // 0 means the parcel holds no file descriptors.
        return 0
    }

    companion object {
        /**
         * Makes CREATOR a real static field, since the Parcelable machinery finds it by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EvmeRio> = object : Parcelable.Creator<EvmeRio> {
            override fun createFromParcel(parcel: Parcel): EvmeRio {
                return EvmeRio(parcel)
            }

            override fun newArray(size: Int): Array<EvmeRio?> {
                return arrayOfNulls(size)
            }
        }
    }
}
