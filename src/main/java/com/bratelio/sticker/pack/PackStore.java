package com.bratelio.sticker.pack;

import android.content.Context;
import android.net.Uri;

import com.bratelio.sticker.pojo.StickerPack;

import java.util.ArrayList;

/** The local sticker packs (the ones served to WhatsApp), under the names its callers use; stored by StickerPackLoader. */
public final class PackStore {

    private PackStore() {
    }

    /** Stores a new pack; the pack as stored, or null if it could not be stored. */
    public static StickerPack addPack(Context context, StickerPack pack) {
        Uri uri = StickerPackLoader.addStickerPack(context, pack);
        return uri == null ? null : pack;
    }

    public static ArrayList getPacks(Context context) {
        return StickerPackLoader.getAllStickerPacks(context);
    }

    public static StickerPack getStickerPack(Context context, String identifier) {
        return StickerPackLoader.getStickerPack(context, identifier);
    }

    public static StickerPack findPack(Context context, String identifier) {
        return StickerPackLoader.getStickerPack(context, identifier);
    }

    public static Uri updateStickerPack(Context context, StickerPack pack) {
        return StickerPackLoader.updateStickerPack(context, pack);
    }

    public static Uri updatePack(Context context, StickerPack pack) {
        return StickerPackLoader.updateStickerPack(context, pack);
    }

    public static Uri getStickerAssetUri(String identifier, String stickerName) {
        return StickerPackLoader.getStickerAssetUri(identifier, stickerName);
    }
}
