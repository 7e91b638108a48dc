package app.sticker.detail

import app.sticker6.SimulateController.SimulateOperate

/**
 * What a finished download should do next: the operation that started it (download or add),
 * whether the file is saved without watermark, and whether a downloaded pack is activated in
 * WhatsApp.
 */
class DownloadResult @JvmOverloads constructor(
    val operate: SimulateOperate,
    val isNoWatermark: Boolean,
    val isActivate: Boolean = false
)
