/*
 * Wraps a single EditorData under the JSON key "Ojn8eacE" and carries it through Parcels by
 * handing all the work to EditorData's own parcel format.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Editor(
    val Ojn8eacE: EditorData,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Editor> = EditorCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Adds no header of its own, so an Editor parcel is exactly an EditorData parcel and
        // EditorCreator just reads one back.
        Ojn8eacE.writeToParcel(dest, flags)
    }

    class EditorCreator : Parcelable.Creator<Editor> {
        override fun createFromParcel(parcel: Parcel): Editor = Editor(
            EditorData.CREATOR.createFromParcel(parcel),
        )

        override fun newArray(size: Int): Array<Editor?> = arrayOfNulls(size)
    }
}
