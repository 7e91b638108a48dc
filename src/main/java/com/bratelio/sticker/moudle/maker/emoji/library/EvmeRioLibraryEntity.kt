/*
 * Holds one library item, which pairs two codes with their emoji and carries a remote URL and a
 * local image path. It travels in two forms: a Parcel for passing between Android components, and
 * JSON through Moshi. Both forms carry the six constructor fields, but only JSON carries
 * isSelected.
 */
package com.bratelio.sticker.moudle.maker.emoji.library

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class EvmeRioLibraryEntity(
    val leftCode: String,
    val rightCode: String,
    val leftEmoji: String,
    val rightEmoji: String,
    val evmeRioUrl: String,
    val evmeRioPath: String
) : Parcelable {

    // Selection state is kept out of equals/hashCode and is not written to the parcel
    var isSelected: Boolean = false

    fun toJson(): String {
        return Moshi.Builder().build().adapter(EvmeRioLibraryEntity::class.java).toJson(this)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EvmeRioLibraryEntity> = object : Parcelable.Creator<EvmeRioLibraryEntity> {
            // Strings are read in the same order writeToParcel writes them; a null string throws
            // at the !!, and isSelected restarts at false.
            override fun createFromParcel(parcel: Parcel): EvmeRioLibraryEntity = EvmeRioLibraryEntity(
                leftCode = parcel.readString()!!,
                rightCode = parcel.readString()!!,
                leftEmoji = parcel.readString()!!,
                rightEmoji = parcel.readString()!!,
                evmeRioUrl = parcel.readString()!!,
                evmeRioPath = parcel.readString()!!,
            )

            override fun newArray(size: Int): Array<EvmeRioLibraryEntity?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * All six values are strings, so changing this order without changing createFromParcel would
     * silently swap fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(leftCode)
        dest.writeString(rightCode)
        dest.writeString(leftEmoji)
        dest.writeString(rightEmoji)
        dest.writeString(evmeRioUrl)
        dest.writeString(evmeRioPath)
    }
}
