package model;

import com.bratelio.sticker.pojo.StickerPack;

/** A WhatsApp sticker pack kept on this phone, offered as a related pack. */
public class WaPackItem {

    private final StickerPack pack;

    public WaPackItem(StickerPack pack) {
        this.pack = pack;
    }

    public StickerPack getPack() {
        return pack;
    }

    public String getPackId() {
        return pack.getIdentifier();
    }
}
