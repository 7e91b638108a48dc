/*
 * Builds the paged sticker list with ad rows mixed in. A Pager over StickerPageLoader is cached in
 * the view model scope. Each item is wrapped as a type 0 ListItem with a running index.
 * insertSeparators then checks that index and adds type 1 AdFeedItem rows at slots set by the
 * "make_page" start and interval values.
 */
package app.kit.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.map
import app.ads.AdConfig
import app.ads.ui.FeedAdHelper
import app.sticker.feed.AdFeedItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class PageViewModel : ViewModel() {

    /**
     * Pages hold 18 items, the next load starts 3 items before the end, and load errors are
     * swallowed by the empty catch.
     */
    private val sourcePaging = Pager(PagingConfig(pageSize = 18, prefetchDistance = 3, enablePlaceholders = false)) { createPageSource() }.flow
        .catch { }
        .cachedIn(viewModelScope)

    private val combineFlow = flow {
        sourcePaging.collect { data ->
            var idx = 0
            // idx restarts at 0 for every new PagingData and goes up by one for each item mapped.
            emit(data.map { ListItem(item = it, type = 0, index = idx++) })
        }
    }

    val pages: Flow<PagingData<ListItem>> = flow {
        combineFlow.collect { data ->
            val spaceList = listOf("ml1", "ml2", "ml3")
            // Inserts feed ads between items according to the "make_page" placement config
            emit(data.insertSeparators { before: ListItem?, after: ListItem? ->
                if (before?.index != null && before.index >= 0) {
                    // Without a config, start is 1 and interval is 3.
                    val config = FeedAdHelper.loadConfig("make_page")
                    val start = config?.start ?: 1
                    val interval = config?.interval ?: 3
                    when {
                        (before.index + 1) % 3 == 0 -> {
                            when {
                                // With start 1, the first ad goes after index 2 and is keyed
                                // "ml1#2A".
                                before.index == (start * 3 - 1) -> {
                                    ListItem(item = AdFeedItem(AdConfig.getAdInfo("${spaceList[0]}#${before.index}A")), type = 1)
                                }

                                before.index > (start * 3 - 1) -> {
                                    // This counts groups of three items after the first ad slot.
                                    // With start 1, index 11 gives (11-2+1)/3 = 3, and index 20
                                    // gives 19/3 = 6.
                                    val index = (before.index - (start * 3 - 1) + 1) / 3
                                    when {
                                        // With interval 3, group 3 is the first multiple and gets
                                        // "ml2#3A". Later multiples, such as group 6, use
                                        // "ml3#6A".
                                        index % interval == 0 && index / interval == 1 -> {
                                            ListItem(item = AdFeedItem(AdConfig.getAdInfo("${spaceList[1]}#${index}A")), type = 1)
                                        }

                                        index % interval == 0 -> {
                                            ListItem(item = AdFeedItem(AdConfig.getAdInfo("${spaceList[2]}#${index}A")), type = 1)
                                        }

                                        else -> {
                                            null
                                        }
                                    }
                                }

                                else -> {
                                    null
                                }
                            }

                        }

                        else -> {
                            null
                        }
                    }
                } else {
                    // A gap with no item before it, or where that item has no non-negative index,
                    // never gets an ad.
                    null
                }
            })
        }
    }

    /**
     * A new loader is built each time the Pager needs a fresh source.
     */
    private fun createPageSource() = StickerPageLoader()
}
