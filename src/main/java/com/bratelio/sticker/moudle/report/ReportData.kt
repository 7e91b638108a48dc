/*
 * Carries the identity of one reported item (a sticker, pack, bookmark, user or Tenor GIF) as a
 * Parcelable so it can travel in an Intent extra. The companion factories copy ids and share data
 * from the source object and set a numeric reportType. getTypeName turns that code into a label,
 * and resolveShareLink uses it to choose how a link is built. writeToParcel and ReportDataCreator
 * must write and read the five fields in the same order.
 */
package com.bratelio.sticker.moudle.report

import android.os.Parcel
import android.os.Parcelable
import com.calrolin.uc.User
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import share.ShareLinkGenerator
import share.ShareLinkGenerator.ShareLinkType

class ReportData(
    val id: String,
    private val shortId: String?,
    private var shareLink: String?,
    val valid: Boolean,
    val reportType: Int
) : Parcelable {

    fun getTypeName(): String {
        return when (reportType) {
            1 -> "Sticker"
            2 -> "Pack"
            4 -> "Bookmark"
            5 -> "User"
            6 -> "Tenor"
            else -> "Unknown"
        }
    }

    // Generated links are cached in shareLink; Tenor links are built on each call.
    fun resolveShareLink(): String {
        // A null or empty link counts as missing, so a bookmark (created with "") takes this
        // branch on its first call. Only the second element of the pair from buildShareLink is
        // kept. Users (5) and unknown codes get "" and nothing is stored. Because shareLink takes
        // part in equals and hashCode, a stored link changes both.
        if (shareLink.isNullOrEmpty()) {
            when (reportType) {
                1 -> shareLink =
                    ShareLinkGenerator.buildShareLink(ShareLinkType.STICKER, id, shortId).second
                2 -> shareLink =
                    ShareLinkGenerator.buildShareLink(ShareLinkType.PACK, id, shortId).second
                4 -> shareLink =
                    ShareLinkGenerator.buildShareLink(ShareLinkType.BOOKMARK, id, shortId).second
                6 -> return "https://tenor.com/view/$id"
                else -> return ""
            }
        }
        return shareLink ?: ""
    }

    /**
     * The field order here must match createFromParcel exactly. The Boolean is written with
     * writeInt as 1 or 0 and read back as non-zero.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(shortId)
        parcel.writeString(shareLink)
        parcel.writeInt(if (valid) 1 else 0)
        parcel.writeInt(reportType)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ReportData) return false
        if (id != other.id) return false
        if (shortId != other.shortId) return false
        if (shareLink != other.shareLink) return false
        if (valid != other.valid) return false
        if (reportType != other.reportType) return false
        return true
    }

    /**
     * Combines the same five fields that equals compares, using 31 as the multiplier and 0 for a
     * null string, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (shortId?.hashCode() ?: 0)
        result = 31 * result + (shareLink?.hashCode() ?: 0)
        result = 31 * result + valid.hashCode()
        result = 31 * result + reportType.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReportData(id=$id, shortId=$shortId, shareLink=$shareLink, valid=$valid, reportType=$reportType)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportData> = ReportDataCreator()

        fun fromUser(user: User): ReportData {
            // A null user id becomes an empty id. Type 5 has no link branch, so resolveShareLink
            // returns "" for a user.
            return ReportData(user.id ?: "", "", "", false, 5)
        }

        fun fromBookmark(onlineBookmark: OnlineBookmark): ReportData {
            return ReportData(
                onlineBookmark.id,
                onlineBookmark.shortId,
                "",
                false,
                4
            )
        }

        fun fromSticker(onlineSticker: OnlineSticker): ReportData {
            return ReportData(
                onlineSticker.id,
                onlineSticker.shortId,
                onlineSticker.shareLink,
                onlineSticker.isValid,
                1
            )
        }

        fun fromPack(onlineStickerPack: OnlineStickerPack): ReportData {
            return ReportData(
                onlineStickerPack.identifier,
                onlineStickerPack.shortId,
                onlineStickerPack.shareLink,
                onlineStickerPack.isValid,
                2
            )
        }

        fun fromTenorId(tenorId: String): ReportData {
            return ReportData(tenorId, "", "", false, 6)
        }
    }

    class ReportDataCreator : Parcelable.Creator<ReportData> {
        override fun createFromParcel(parcel: Parcel): ReportData {
            return ReportData(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ReportData?> {
            return arrayOfNulls(size)
        }
    }
}
