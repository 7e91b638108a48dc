package com.bratelio.sticker.pack;

import android.content.Context;
import android.text.TextUtils;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

/**
 * WhatsApp's rules for a pack it is asked to add: 3 to 30 stickers, a name, a publisher, a tray
 * image, and sticker files within the size limit (100 KB, 500 KB for animated packs). A broken
 * rule throws IllegalStateException.
 */
public abstract class StickerPackFiles {

    public static void validate(Context context, StickerPack pack) {
        if (TextUtils.isEmpty(pack.getIdentifier()) || TextUtils.isEmpty(pack.getName())
                || TextUtils.isEmpty(pack.getPublisher()) || TextUtils.isEmpty(pack.getTrayImageFile())) {
            throw new IllegalStateException("pack fields are empty: " + pack.getIdentifier());
        }
        int count = pack.getStickers() == null ? 0 : pack.getStickers().size();
        if (count < 3 || count > 30) {
            throw new IllegalStateException("sticker count " + count + " is not between 3 and 30: " + pack.getIdentifier());
        }
        long limit = pack.isAnimatedStickerPack() ? 500 * 1024 : 100 * 1024;
        for (Sticker sticker : pack.getStickers()) {
            if (sticker.getSize() > limit) {
                throw new IllegalStateException("sticker is larger than " + limit + " bytes: " + sticker.getImageFileName());
            }
        }
    }

    public static void verify(Context context, StickerPack pack) {
        validate(context, pack);
    }
}
