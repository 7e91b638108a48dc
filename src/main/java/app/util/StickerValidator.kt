package app.util

/** Checks an encoded animated sticker against WhatsApp's limits. */
object StickerValidator {
    private const val MAX_ANIMATED_SIZE = 500 * 1024

    class FrameDurationException(message: String) : IllegalStateException(message)

    /** Throws when the bytes are not a WebP or are larger than WhatsApp takes. */
    @JvmStatic
    fun validate(bytes: ByteArray?) {
        require(bytes != null && bytes.size >= 12 && String(bytes, 0, 4, Charsets.US_ASCII) == "RIFF" &&
                String(bytes, 8, 4, Charsets.US_ASCII) == "WEBP") { "not a WebP" }
        require(bytes.size <= MAX_ANIMATED_SIZE) { "animated sticker larger than 500 KB: ${bytes.size}" }
    }
}
