/*
 * Sticker pack operations live on a companion object, but every body simply returns Unit, so
 * passed callbacks are never called and nothing is loaded, deleted, renamed or uploaded.
 */
package sticker

interface StickerService {

    companion object StickerActions {
        fun loadStickers(
            onlineId: String,
            stickerIds: List<*>,
            function: ((Any?) -> Unit?)?
        ) = Unit

        fun deleteStickers(
            onlineId: String,
            stickerIds: List<*>,
            function: ((Any?) -> Unit?)?
        ) = Unit

        fun renamePack(
            onlineId: String,
            name: String,
            function: ((Any?) -> Unit?)?
        ) = Unit

        fun uploadSticker(sticker: Sticker) = Unit

    }
}
