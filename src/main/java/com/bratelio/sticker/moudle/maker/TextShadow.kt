/*
 * Carries a TextStyle's shadow across Parcels. writeToParcel writes the three floats and then the
 * color, and CREATOR reads them back by position into the constructor.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

/**
 * Shadow of a TextStyle, offsets and radius on the 512 canvas.
 * JSON: {"dx":0,"dy":0,"radius":0,"color":"#00000000"}.
 */
@Keep
data class TextShadow(
    var dx: Float = 0f,
    var dy: Float = 0f,
    var radius: Float = 0f,
    var color: String = "#00000000",
) : Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order dx, dy, radius, color is exactly what createFromParcel reads. Changing one
        // side alone shifts every field.
        dest.writeFloat(dx)
        dest.writeFloat(dy)
        dest.writeFloat(radius)
        dest.writeString(color)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextShadow> = object : Parcelable.Creator<TextShadow> {
            override fun createFromParcel(parcel: Parcel): TextShadow {
                // Kotlin evaluates arguments left to right, so the three readFloat calls fill dx,
                // dy and radius in order. A null color string falls back to the constructor's
                // default.
                return TextShadow(parcel.readFloat(), parcel.readFloat(), parcel.readFloat(), parcel.readString() ?: "#00000000")
            }

            override fun newArray(size: Int): Array<TextShadow?> {
                return arrayOfNulls(size)
            }
        }
    }
}
