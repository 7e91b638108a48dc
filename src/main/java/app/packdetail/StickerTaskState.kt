package app.packdetail

import android.net.Uri

/**
 * The states a pack detail page passes to its screen: pack info, sticker list, flags, and the
 * download / upload events of the pack.
 */
class StickerTaskState {

    /** Steps of saving an online pack to the phone and connecting it to WhatsApp. */
    enum class SaveStatus { START, PROGRESS, CONNECT, SAVE_SUCCESS, UI_SUCCESS, FAIL, LIMIT }

    /** One save step, with the bytes done and the total while in PROGRESS. */
    data class PackCollectState(val status: SaveStatus, val bytes: Long = 0L, val progress: Long = 0L)

    /** Steps of a pack upload (and of the download that ends in one). */
    enum class DownloadStatus { START, PROGRESS, SUCCESS, FAIL, LIMIT }

    data class PackDownloadEvent(val status: DownloadStatus)

    /** downloaded: the pack is on the phone; added: it is in WhatsApp; readOnly: it can't be edited. */
    data class Flags(val downloaded: Boolean, val added: Boolean, val readOnly: Boolean)

    data class PackStickers(val stickers: List<Uri>, val hasMore: Boolean)

    data class PackInfo(
        val name: String?,
        val publisher: String?,
        val avatar: String?,
        val trayUri: Uri?,
        val downloadCount: Long,
        val shareCount: Long,
        val fbName: String?,
        val insName: String?,
        val authorId: String?,
        val shortId: String?,
        val isHD: Int,
        val isDelete: Boolean?
    )
}
