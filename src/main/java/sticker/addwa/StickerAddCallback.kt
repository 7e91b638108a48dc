package sticker.addwa

/**
 * What AddWaHelper.addStickerToWa reports to the screen that adds a sticker to WhatsApp: the add
 * flow's start (and failure, as AddWaHelper2 reports it), its success, and the progress sheet's
 * "make more", close (dismissed, needRecreate) and "see more" (close the screen) actions.
 */
interface StickerAddCallback {
    fun onStart()

    fun onSuccess()

    fun onMakeMore()

    fun onDismiss(needRecreate: Boolean)

    fun onClose()
}
