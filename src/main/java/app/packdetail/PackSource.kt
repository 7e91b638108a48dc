package app.packdetail

import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack

/** Related packs shown under a pack: the server's related online packs, or WhatsApp packs on the phone. */
sealed class PackSource {
    class PackListSource(val packs: List<OnlineStickerPack>) : PackSource()

    class WaPackSource(val packs: List<StickerPack>) : PackSource()
}
