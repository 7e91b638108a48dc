package com.bratelio.sticker.pojo;

import android.text.TextUtils;

/** Identity checks for packs: two packs are the same pack when they carry the same valid identifier. */
public final class PojoUtils {

    private PojoUtils() {
    }

    /** True for a non-blank identifier. */
    public static boolean isIdentifierValid(String identifier) {
        return identifier != null && !TextUtils.isEmpty(identifier.trim());
    }

    public static boolean isEquals(StickerPack a, StickerPack b) {
        return a != null && b != null && sameIdentifier(a.getIdentifier(), b.getIdentifier());
    }

    public static boolean isEquals(OnlineStickerPack a, OnlineStickerPack b) {
        return a != null && b != null && sameIdentifier(a.getIdentifier(), b.getIdentifier());
    }

    private static boolean sameIdentifier(String a, String b) {
        return isIdentifierValid(a) && a.equals(b);
    }
}
