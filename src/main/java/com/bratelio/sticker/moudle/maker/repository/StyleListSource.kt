/*
 * Paging source for the style list that serves the styles the repository already holds and fetches
 * them only when none are held. Its first page, under the key NoStyle, puts the built-in default
 * entry first. When the repository held no styles, that page names a next key, so Paging asks for
 * a second page. The second load calls loadPage with the constructor key and returns its result,
 * and any throw becomes LoadResult.Error.
 */
package com.bratelio.sticker.moudle.maker.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import kotlinx.coroutines.flow.first
import logging.Logger
import app.util.StringUtils

class StyleListSource(private val styleListRepository: StyleListRepository, private val key: String?, private val tabId: ((String) -> Unit)?) : PagingSource<String, MakerStyleEntity>() {
  override suspend fun load(params: LoadParams<String>): LoadResult<String, MakerStyleEntity> {
    return try {
      // A null key, as on the initial load, is treated as NoStyle.
      val pageKey = params.key ?: "NoStyle"
      Logger.d("StyleListSource", "style list load key = $pageKey")
      val isDataEmpty = styleListRepository.styles.isEmpty()
      // First page: the built-in "no style" entry followed by the loaded styles
      if (StringUtils.equals(pageKey, "NoStyle")) {
        // For example, with no styles held this gives [no_style] with next key LoadNormalData, and
        // the following load goes to the fetch branch below.
        return LoadResult.Page(styleListRepository.defaultStyles() + styleListRepository.styles, null, if (isDataEmpty) "LoadNormalData" else null)
      }
      if (!isDataEmpty) {
        LoadResult.Page(styleListRepository.styles.toList(), null, null)
      } else {
        val loadRes = styleListRepository.loadPage(key).first()
        if (loadRes.isNotEmpty()) {
          LoadResult.Page(loadRes, null, null)
        } else {
          LoadResult.Page(emptyList(), null, null)
        }
      }
    } catch (e: Throwable) {
      Logger.e("StyleListRepository", "error ", e)
      return LoadResult.Error(e)
    }
  }

  override val jumpingSupported: Boolean
    get() = true

  override fun getRefreshKey(state: PagingState<String, MakerStyleEntity>): String {
    // A fixed key that is not NoStyle, so a refresh serves the held styles without the default
    // entry.
    return "force_refresh"
  }

}
