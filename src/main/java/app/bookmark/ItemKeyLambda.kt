package app.bookmark

import com.bratelio.sticker.pojo.OnlineBookmarkSticker

class ItemKeyLambda(
    private val stickers: List<OnlineBookmarkSticker>,
) : (Int) -> Any? {
    // The items have no content type
    override fun invoke(index: Int): Any? {
        // Indexing throws for an index outside stickers, though the result is unused.
        stickers[index]
        return null
    }
}
