/*
 * Carries a TextStyle color across Parcels. writeToParcel writes mode, then the color list, then
 * direction, and CREATOR reads them back in that same order. The two factories build either a
 * one-color solid value or a gradient from a given list.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

/**
 * A text or background color of a TextStyle: one color ("solid") or several ("gradient") drawn
 * in the given direction (the fill orientation). JSON: {"mode":"solid","colors":["#ffffff"],"direction":0}.
 */
@Keep
data class StyledColor(
    var mode: String? = MODE_SOLID,
    var colors: List<String> = emptyList(),
    var direction: Int = 0,
) : Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order must match createFromParcel. A null mode is written as a null string and
     * comes back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mode)
        dest.writeStringList(colors)
        dest.writeInt(direction)
    }

    companion object {
        const val MODE_SOLID = "solid"
        const val MODE_GRADIENT = "gradient"

        @JvmField
        val CREATOR: Parcelable.Creator<StyledColor> = object : Parcelable.Creator<StyledColor> {
            override fun createFromParcel(parcel: Parcel): StyledColor {
                val mode = parcel.readString()
                // readStringList fills a list the caller supplies, so an empty ArrayList is
                // created first and then filled.
                val colors = ArrayList<String>()
                parcel.readStringList(colors)
                // The direction is read last, matching its position in writeToParcel.
                return StyledColor(mode, colors, parcel.readInt())
            }

            override fun newArray(size: Int): Array<StyledColor?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun solidColor(color: String): StyledColor {
            // Direction is always 0 for a solid color. For example, solidColor("#ffffff") gives
            // mode solid, colors [#ffffff] and direction 0.
            return StyledColor(MODE_SOLID, listOf(color), 0)
        }

        @JvmStatic
        fun gradientColor(direction: Int, colors: List<String>): StyledColor {
            // The list is stored as given. An empty list still yields mode gradient with no
            // colors.
            return StyledColor(MODE_GRADIENT, colors, direction)
        }
    }
}
