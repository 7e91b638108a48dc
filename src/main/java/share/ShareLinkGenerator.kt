package share

import android.net.Uri
import android.util.Pair

/** Builds the public links of shared items: https://share.example/<s|p|b>/<id>, which the app's link router opens. */
object ShareLinkGenerator {

    private const val SCHEME = "https"
    private const val HOST = "share.example"

    enum class ShareLinkType(val segment: String) {
        STICKER("s"),
        PACK("p"),
        BOOKMARK("b"),
    }

    /** (true, link) for an item with an id, else (false, ""). The short id is not needed for a direct link. */
    @JvmStatic
    fun buildShareLink(type: ShareLinkType, id: String?, shortId: String?): Pair<Boolean, String> {
        if (id.isNullOrBlank()) return Pair(false, "")
        val link = Uri.Builder().scheme(SCHEME).authority(HOST).appendPath(type.segment).appendPath(id).build()
        return Pair(true, link.toString())
    }

    @JvmStatic
    fun generate(type: ShareLinkType, id: String?, shortId: String?) = buildShareLink(type, id, shortId)

    @JvmStatic
    fun generateLink(type: ShareLinkType, id: String?, shortId: String?) = buildShareLink(type, id, shortId)

    @JvmStatic
    fun createLink(type: ShareLinkType, id: String?, shortId: String?) = buildShareLink(type, id, shortId)

    @JvmStatic
    fun buildLink(type: ShareLinkType, id: String?, shortId: String?) = buildShareLink(type, id, shortId)

    /** The same path and query on the public share host. */
    @JvmStatic
    fun generate(uri: Uri): Uri = uri.buildUpon().scheme(SCHEME).authority(HOST).build()
}
