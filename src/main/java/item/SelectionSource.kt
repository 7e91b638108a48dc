package item

/** Where a sticker picked for a new pack comes from. */
enum class SelectionSource {
    STICKER,
    GALLERY,
}
