package app.packdetail

import com.bratelio.sticker.pojo.OnlineStickerPack

/**
 * Related packs shown under a pack: the server's related online packs, or WhatsApp packs on the
 * phone (the local StickerPacks, or the WaPackItems of the WhatsApp pack repository).
 */
sealed class PackSource {
    class PackListSource(val packs: List<OnlineStickerPack>) : PackSource()

    class WaPackSource(val packs: List<Any>) : PackSource()
}
