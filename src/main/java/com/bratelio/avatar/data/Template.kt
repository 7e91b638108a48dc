/*
 * Holds a template's listing data and optional starting DrawerData as a record that Moshi can
 * handle and that is parceled by hand. writeToParcel and TemplateCreator.createFromParcel walk the
 * fields in the same order, and any added or moved field must change both. A nullable Int or
 * nested object is written after a 0/1 presence flag, while nullable strings rely on Parcel's own
 * null handling.
 */
package com.bratelio.avatar.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Template(
    val id: String,
    val name: String,
    val intro: String,
    val cover: String,
    val preview: String? = null,
    val author: String,
    val authorName: String,
    val authorAvatar: String? = null,
    val shortId: String? = null,
    val labels: List<String>? = null,
    val likeCount: Int = 0,
    val reCreateCount: Int = 0,
    val updateTime: Long,
    val level: Int? = null,
    val initData: DrawerData? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(intro)
        parcel.writeString(cover)
        parcel.writeString(preview)
        parcel.writeString(author)
        parcel.writeString(authorName)
        parcel.writeString(authorAvatar)
        parcel.writeString(shortId)
        // A null labels list comes back as null, since createStringArrayList returns null for a
        // list written as null.
        parcel.writeStringList(labels)
        parcel.writeInt(likeCount)
        parcel.writeInt(reCreateCount)
        parcel.writeLong(updateTime)
        // level cannot go straight into writeInt because it may be null, so a 0 or 1 says whether
        // a value follows; level 3 writes 1 then 3, and null writes only 0.
        if (level == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(level)
        }
        if (initData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // DrawerData writes its own fields inline here, so its CREATOR must read back exactly
            // what this call writes.
            initData.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class TemplateCreator : Parcelable.Creator<Template> {
        override fun createFromParcel(parcel: Parcel): Template {
            // These !! reads match the non-null constructor parameters and throw
            // NullPointerException if the parcel holds null at those positions.
            val id = parcel.readString()!!
            val name = parcel.readString()!!
            val intro = parcel.readString()!!
            val cover = parcel.readString()!!
            val preview = parcel.readString()
            val author = parcel.readString()!!
            val authorName = parcel.readString()!!
            val authorAvatar = parcel.readString()
            val shortId = parcel.readString()
            val labels = parcel.createStringArrayList()
            val likeCount = parcel.readInt()
            val reCreateCount = parcel.readInt()
            val updateTime = parcel.readLong()
            var level: Int? = null
            if (parcel.readInt() != 0) {
                level = parcel.readInt()
            }
            var initData: DrawerData? = null
            if (parcel.readInt() != 0) {
                initData = DrawerData.CREATOR.createFromParcel(parcel)
            }
            return Template(
                id, name, intro, cover, preview, author, authorName,
                authorAvatar, shortId, labels, likeCount, reCreateCount,
                updateTime, level, initData
            )
        }

        override fun newArray(size: Int): Array<Template?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Template> = TemplateCreator()
    }
}
