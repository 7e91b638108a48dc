/*
 * Carries one or two nullable URL strings between components as a Parcelable, with CREATOR
 * rebuilding it through the Parcel constructor.
 */
package app.page.tracking

import android.os.Parcel
import android.os.Parcelable

data class StickerDetailPreLoadData(val url: String?, val secondUrl: String? = null) : Parcelable {
    /**
     * Reads url then secondUrl, the same order writeToParcel writes them; swapping either side
     * would swap the two fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(secondUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StickerDetailPreLoadData> {
        override fun createFromParcel(parcel: Parcel): StickerDetailPreLoadData {
            return StickerDetailPreLoadData(parcel)
        }

        override fun newArray(size: Int): Array<StickerDetailPreLoadData?> {
            return arrayOfNulls(size)
        }
    }

}
