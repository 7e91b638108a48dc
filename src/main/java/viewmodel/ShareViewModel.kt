package viewmodel

import androidx.lifecycle.ViewModel
import model.SharePageData

/** ShareToFriendDialog's state: the page it shows, the event prefix ("source"), the sticker's share link once made. */
class ShareViewModel : ViewModel() {
    var sharePageData: SharePageData? = null
    var source: String = ""
    var link: String? = null

    val stickerId: String?
        get() = sharePageData?.sticker?.id
}
