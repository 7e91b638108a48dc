package model

import app.mine.source.MineSource
import com.bratelio.sticker.pojo.OnlineSticker
import share.ShareHeader
import share.ShareInfo
import java.io.File

/**
 * What ShareToFriendDialog.create shows and shares: its header, where it was opened (for events), the ad
 * position, the share targets, the sticker and its file (filled from the image cache when missing), and the
 * callback handed on with each share.
 */
data class SharePageData(
    val dialogConfig: ShareHeader,
    val shareInfo: ShareInfo,
    val adPosId: String,
    val shareChannels: List<MineSource>,
    val sticker: OnlineSticker?,
    var file: File?,
    val isSaved: Boolean,
    val imageUrl: String?,
    val callback: (() -> Unit)?,
)
