/*
 * Removes, in place, the online stickers the user should no longer see.
 */
package app.sticker6

import app.util.StringUtils
import com.bratelio.sticker.pojo.OnlineSticker
import prefs.Prefs

object StickerFilter {

    /**
     * 过滤掉本地已记录的、已下载的OnlineSticker，以及作者在用户列表中的
     */
    @JvmStatic
    fun removeDownloadedStickers(stickers: MutableList<OnlineSticker>) {
        val cached = LocalStickerHelper.getReportedStickerIds()
        val finally = Prefs.getInstance().getStringArray("OnlineStickersDownloaded").toList()
        val deleted = mutableListOf<OnlineSticker>()
        val authors = FollowHelper.getReportedUserIds()
        // A sticker is dropped if its id was reported, if its id is in the downloaded list, or if
        // its non-empty author id belongs to a reported user.
        for (s in stickers) {
            if (cached.contains(s.id)) {
                deleted.add(s)
                continue
            }
            // 已下载的
            if (finally.contains(s.id)) {
                deleted.add(s)
                continue
            }
            if (!StringUtils.isEmpty(s.authorId) && authors.contains(s.authorId)) {
                deleted.add(s)
                continue
            }
        }
        // Removal happens after the loop because changing the list while iterating over it would
        // throw.
        stickers.removeAll(deleted)
    }
}
