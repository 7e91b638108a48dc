package share

import android.app.Activity
import java.lang.ref.WeakReference

/** What a share target sends: the image, the links and ids of the shared item, and the screen. */
class ShareData @JvmOverloads constructor(
    shareImage: ShareImage? = null,
    link: String? = null,
    defaultLink: String? = null,
    val shortId: String? = null,
    activityRef: WeakReference<out Activity>? = null,
    val stickerId: String? = null,
    val stickerCode: String? = null,
    val callback: Any? = null,
) {
    private val imageValue: ShareImage? = shareImage
    private var linkValue: String? = link
    private val defaultLinkValue: String? = defaultLink
    private val activityValue: WeakReference<out Activity>? = activityRef

    val image: ShareImage?
        get() = imageValue

    fun shareImage(): ShareImage? = imageValue

    val shareLink: String?
        get() = linkValue

    fun setShareLink(link: String?) {
        linkValue = link
    }

    val shareDefaultLink: String?
        get() = defaultLinkValue

    fun activityRef(): WeakReference<out Activity>? = activityValue

    /** The link to send. */
    fun text(): String? = linkValue

    /** The link, else the default link. */
    fun fallbackText(): String? = if (linkValue.isNullOrBlank()) defaultLinkValue else linkValue

    /** The shared sticker's code (short id, else id). */
    fun sticker(): String? = stickerCode ?: shortId ?: stickerId
}
