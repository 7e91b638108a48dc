/*
 * Feeds the paging library with top-sorted online stickers, using each page's last sticker id as
 * the next key. A failed first or refresh load falls back to the default stickers; a failed later
 * page becomes an error.
 */
package app.addmore

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.sticker3.SortOrder
import app.sticker3.StickerApi
import app.sticker3.StickerListRepository
import com.bratelio.sticker.pojo.OnlineSticker
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StickerListLoader : PagingSource<String, OnlineSticker>() {

  /**
   * getRefreshKey always returns this sentinel, and load maps it to a null cursor, so a refresh
   * restarts from the first page.
   */
  private val refreshValue = "REFRESH"
  override val keyReuseSupported: Boolean
    get() = true

  override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
    val state = when {
      params.key == refreshValue -> null
      else -> params.key
    }
    val keyType = when {
      params.key == refreshValue -> "Pull"
      params.key == null -> "Init"
      else -> "LoadMore"
    }
    val first: List<OnlineSticker>
    try {
      Analytics.logEvent("Show_AddMore_Sticker_List_OnLoad", mapOf("type" to keyType))
      first = withContext(Dispatchers.IO) {
        // The third argument is false only for refresh loads. A null result throws on the non-null
        // assertion and is handled by the catch below.
        StickerListRepository.fetchStickers(SortOrder.TOP, state, params.key != refreshValue, this@StickerListLoader.hashCode().toString())!!
      }
      // Example: 12 items gives a null key and ends paging; 18 items makes the 18th sticker's id
      // the next key. The previous key is always null, so pages only append.
      val nextKey = if (first.size < 18) null else first.last().id
      Analytics.logEvent("Show_AddMore_Sticker_List_OnLoad_Succ", mapOf("type" to keyType))
      return LoadResult.Page(first, null, nextKey)
    } catch (e: Throwable) {
      Analytics.logEvent("Show_AddMore_Sticker_List_OnLoad_Fail", mapOf("type" to keyType))
      // A null state means an initial or refresh load.
      return when (state) {
        null -> LoadResult.Page(
          StickerApi.loadDefaultStickers(
            false,
            false
          ) as List<OnlineSticker>,
          null,
          null
        )
        else -> LoadResult.Error(e)
      }
    }
  }

  override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String {
    return refreshValue
  }
}
