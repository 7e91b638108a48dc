/*
 * Fetches one bookmark on the IO dispatcher and publishes it through four state flows: the
 * bookmark, its preview stickers, whether the signed-in user is its author, and whether it has no
 * previews. loadBookmark must be called to fill them, and until then, or after a null fetch, each
 * flow keeps its earlier value.
 */
package app.bookmark

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker3.BookmarkRepository
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarkDetailViewModel constructor(val bookmarkId: String) : ViewModel() {

    val bookmarkFlow = MutableStateFlow<OnlineBookmark?>(null)
    val ownerFlow = MutableStateFlow(false)
    val previewsFlow = MutableStateFlow<List<OnlineBookmarkSticker>>(ArrayList())

    val emptyFlow = MutableStateFlow(false)

    fun loadBookmark() {
        viewModelScope.launch {
            val bookmark = withContext(Dispatchers.IO) {
                BookmarkRepository.fetchBookmark(bookmarkId)
            } ?: return@launch
            bookmarkFlow.emit(bookmark)
            val previews = bookmark.previews?: ArrayList()
            previewsFlow.emit(previews)
            // When the bookmark has no authorInfo, the user id is compared with null.
            ownerFlow.emit(UserCenter.getInstance().getUserId() == bookmark.authorInfo?.id)
            emptyFlow.emit(bookmark.previews.isNullOrEmpty())
        }
    }


}
