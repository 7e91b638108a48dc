package app.kit.gallery

import b4.u0_2
import b4.v0_2
import com.bratelio.sticker.moudle.main.kit.tab.KitMainCenterEmoji
import repo.Repositories

/**
 * Emoji 模板分页数据源
 */
class TemplatePagingSource(
    private val id: String
) : u0_2<String, KitMainCenterEmoji>() {

    override suspend fun e(params: u0_2.a_2<String>): u0_2.b_2<String, KitMainCenterEmoji> {
        return try {
            val pageSize = params.b()
            val lastKey = params.a()
            
            // 调用仓库方法加载 Emoji 数据
            val repository = Repositories.emojiRepository()
            val emojis = repository.loadEmojis(id, pageSize, lastKey)
            
            // 返回分页结果
            u0_2.b_2.b_3(
                emojis,
                null, // 不支持向前加载
                if (emojis.isEmpty()) null else emojis.last().id // 使用最后一个项目的 ID 作为下一页的 key
            )
        } catch (e: Exception) {
            // Any exception becomes an error result instead of propagating out of the load.
            u0_2.b_2.a_2(e)
        }
    }

    override fun c(state: v0_2<String, KitMainCenterEmoji>): String? {
        return null // 刷新时从头开始加载
    }
}
