package repo

import api.ApiClient
import com.bratelio.avatar.data.Template
import com.bratelio.sticker.moudle.main.kit.tab.KitMainCenterEmoji

/** The Make center's data sources. */
object Repositories {
    @JvmStatic
    fun emojiRepository(): EmojiRepository = EmojiRepository()
}

/** Emoji templates (the avatar editor's templates of a tag), as the Emoji tab and card 105 show them. */
class EmojiRepository {

    /** A page of [tag]'s templates after the id [after] (null: from the start). */
    suspend fun loadEmojis(tag: String, limit: Int, after: String?): List<KitMainCenterEmoji> =
        ApiClient.getService().getTemplates(tag, limit, after).map { it.toEmoji() }

    /** The first [limit] templates of [tag] after [after] (blank: from the start). */
    suspend fun search(tag: String, limit: Int, after: String?): List<KitMainCenterEmoji> =
        loadEmojis(tag, limit, after?.takeIf { it.isNotEmpty() })

    private fun Template.toEmoji() = KitMainCenterEmoji(
        id = id, tid = id, url = cover, authorId = author, authorName = authorName,
        updateTime = updateTime, likeCount = likeCount, reCreateCount = reCreateCount,
        subAvatarCount = 0, shortId = shortId ?: "", authorAvatar = authorAvatar ?: ""
    )
}

/** The tag search of the emoji templates (card 105). */
fun ApiClient.tagApi(): EmojiRepository = Repositories.emojiRepository()
