/*
 * Turns paged device images into a grid feed with ad entries between photos, and reports gallery
 * permission state on request. Pages pass from the Pager through indexedPages, which numbers the
 * photos, then through pagingFlow, which asks transformPage after each photo whether an ad
 * follows. The ad schedule comes from the "make_page" config, with fallbacks when it is missing.
 * loadPages publishes the current permission state through requests.
 */
package imagepicker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import app.ads.AdConfig
import app.ads.ui.FeedAdHelper
import core.AppContext
import app.gallery.permission.GalleryPermissionTool
import app.gallery.permission.PermissionState
import app.kit.gallery.ListItem
import app.sticker.feed.AdFeedItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class PhotoPageViewModel : ViewModel() {

    private val pageSize = 21

    private val items = MutableStateFlow<List<ListItem>>(mutableListOf())

    private val query = MutableStateFlow<String?>(null)
    val requests = MutableSharedFlow<PermissionState>()
    val loading = MutableStateFlow(false)

    /**
     * query is private and never written in this class, so each source is built with a null album
     * name.
     */
    private fun createPagingSource(): ImagePagingSource {
        return ImagePagingSource(pageSize, query.value)
    }

    private val sourcePages = Pager(
        config = PagingConfig(
            pageSize = pageSize,
            prefetchDistance = 3
        ),
        initialKey = null,
        pagingSourceFactory = { createPagingSource() }
    ).flow.catch { }.cachedIn(viewModelScope)

    // Numbers the photos of each emitted page set from zero
    private val indexedPages = flow {
        sourcePages.collect { page ->
            var localIndex = 0
            emit(page.map {
                ListItem(it, 0, localIndex++)
            })
        }
    }

    val pagingFlow = flow {
        indexedPages.collect { page ->
            val plctNames = listOf("ml1", "ml2", "ml3")
            // Only the item before each gap decides the separator; the item after it is ignored.
            emit(page.insertSeparators { before, after ->
                transformPage(before, plctNames)
            })
        }
    }

    // Decides whether an ad item goes after the given photo, following the "make_page" placement config
    private fun transformPage(before: ListItem?, plctNames: List<String>): ListItem? {
        // A null before, as at the list start, or a negative index means no ad.
        val beforeIdx = before?.index
        if (beforeIdx == null || beforeIdx < 0) {
            return null
        }
        // The config is reloaded on every call, and a missing config falls back to start 1 and
        // interval 3.
        val config = FeedAdHelper.loadConfig("make_page")
        val loadOnStart = config?.start ?: 1
        val interval = config?.interval ?: 3
        val columns = 3
        // Ads go only after the last photo of a three-column row, that is, after indexes 2, 5, 8
        // and so on.
        return if ((beforeIdx + 1) % columns == 0) {
            // first index hit +1 times, need to create ad here
            if (beforeIdx == loadOnStart * columns- 1) {
                // With the defaults this is index 2, giving the key "ml1#2B".
                val plctName = plctNames[0]
                val feed = AdFeedItem(AdConfig.getAdInfo("$plctName#${beforeIdx}B"))
                ListItem(feed, 1)
            } else if (beforeIdx > loadOnStart * columns- 1){
                // adHits counts rows past the start row: a row ending at index 3r-1 gives r minus
                // start. With the defaults, index 11 gives 3, which is a multiple of interval with
                // intervals 1, so it uses ml2 and the key "ml2#3B". Index 20 gives 6 and uses ml3
                // with "ml3#6A".
                val adHits = (beforeIdx - (loadOnStart * columns- 1) + 1) / columns
                val isActiveCnt = adHits % interval == 0
                val intervals = adHits / interval
                if (isActiveCnt && intervals == 1) {
                    val plctName = plctNames[1]
                    val feed = AdFeedItem(AdConfig.getAdInfo("$plctName#${adHits}B"))
                    ListItem(feed, 1)
                } else if (isActiveCnt) {
                    val plctName = plctNames[2]
                    val feed = AdFeedItem(AdConfig.getAdInfo("$plctName#${adHits}A"))
                    ListItem(feed, 1)
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Current gallery permission state.
     */
    val thumbnailSource: PermissionState
        get() {
            return GalleryPermissionTool.getPermissionState(AppContext.get())
        }

    fun loadPages() {
        viewModelScope.launch {
            // requests has no replay, so a state emitted while nothing collects it is dropped.
            requests.emit(thumbnailSource)
        }
    }


}
