package local

/** A sticker pack kept on the device (not yet online): its id, name, publisher and sticker files. */
data class LocalPack(
    val id: String,
    val name: String,
    val publisher: String,
    val stickers: List<LocalSticker>,
) {
    val author: String
        get() = publisher
}

/** One sticker of a [LocalPack]: its content uri (as WhatsApp reads it) and its file path. */
data class LocalSticker(
    val uri: String,
    val path: String,
)
