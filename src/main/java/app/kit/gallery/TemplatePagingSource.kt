/*
 * Loads emoji templates page by page for the id given at construction. Each page after the first
 * is keyed by the id of the last template on the previous page, so the list can only grow forward.
 */
package app.kit.gallery

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.moudle.main.kit.tab.KitMainCenterEmoji
import repo.Repositories

/**
 * Emoji 模板分页数据源
 */
class TemplatePagingSource(
    private val id: String
) : PagingSource<String, KitMainCenterEmoji>() {

    override suspend fun load(params: PagingSource.LoadParams<String>): PagingSource.LoadResult<String, KitMainCenterEmoji> {
        return try {
            // On the first load Paging may ask for more than a normal page, because of its initial
            // load size.
            val pageSize = params.loadSize
            // Null on the first load, so loadEmojis receives null when starting from the top.
            val lastKey = params.key
            
            // 调用仓库方法加载 Emoji 数据
            val repository = Repositories.emojiRepository()
            val emojis = repository.loadEmojis(id, pageSize, lastKey)
            
            // 返回分页结果
            PagingSource.LoadResult.Page(
                emojis,
                null, // 不支持向前加载
                if (emojis.isEmpty()) null else emojis.last().id // 使用最后一个项目的 ID 作为下一页的 key
            )
        } catch (e: Exception) {
            // Any exception becomes an error result the adapter can retry, instead of a crash.
            PagingSource.LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<String, KitMainCenterEmoji>): String? {
        // A null key makes each refresh restart from the first page.
        return null // 刷新时从头开始加载
    }
}
