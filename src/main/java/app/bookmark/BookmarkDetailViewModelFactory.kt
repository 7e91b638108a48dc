/*
 * Builds BookmarkDetailViewModel instances bound to one bookmark id, since the view model takes
 * that id in its constructor.
 */
package app.bookmark

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BookmarkDetailViewModelFactory(private val bookmarkId: String)  : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
       return BookmarkDetailViewModel(bookmarkId)as T
    }
}
