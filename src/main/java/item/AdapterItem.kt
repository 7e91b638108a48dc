package item

/** A row of the sticker-select list (StickerSelectAdapter). */
interface AdapterItem

/** The head row (the "add" tile). */
interface FixedItem : AdapterItem

/** A local sticker file. */
interface LocalStickerItem : AdapterItem

/** A related online sticker that is still downloading. */
interface DownloadingItem : AdapterItem

/** The related-stickers row at the end of the list. */
class RecommendItem(var isGone: Boolean, var isLoading: Boolean) : AdapterItem
