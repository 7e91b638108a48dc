/*
 * Turns sticker pack JSON into StickerPack and Sticker objects with a streaming JsonReader.
 * parseList expects a top-level object with two store links and a sticker_packs array. It reads
 * each pack through readPack, which reads its stickers through readStickers, and then copies the
 * store links onto every pack. Each object is checked as it is read, and failures are
 * IllegalStateException or IOException. parse lets these reach the caller, while parseList turns
 * any exception into an empty list.
 */
package com.bratelio.sticker.pack;

import android.text.TextUtils;
import android.util.JsonReader;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import app.util.CollectionUtils;
import app.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

abstract class StickerPackJsonParser {
    /**
     * Reads exactly one pack object. The reader and the stream it wraps are closed whether this
     * returns or throws.
     */
    static StickerPack parse(InputStream inputStream) throws IOException {
        try (JsonReader reader = new JsonReader(new InputStreamReader(inputStream))) {
            return readPack(reader);
        }
    }

    /**
     * Returns a list of StickerPack. A malformed document, a failed check in any one pack, or an
     * empty pack array all yield an empty list instead of an error.
     */
    static List parseList(InputStream inputStream) {
        try (JsonReader reader = new JsonReader(new InputStreamReader(inputStream))) {
            return readPackList(reader);
        } catch (Exception e) {
            return new ArrayList();
        }
    }

    private static StickerPack readPack(JsonReader reader) throws IOException {
        // Every field starts as null or false, so a key missing from the JSON stays unset. Keys
        // may arrive in any order.
        String stickerPackIdentifier = null;
        String Name = null;
        String pubName = null;
        String imageTrayName = null;
        String imageDataVersion = null;
        String pubEmail = null;
        String pubWebsite = null;
        String privPolicyWeb = null;
        String licenceAgWeb = null;
        String pkg_name = null;
        List<Sticker> stickerList = null;
        boolean animatedStickerPack = false;
        boolean avoidCache = false;

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "identifier":
                    stickerPackIdentifier = reader.nextString();
                    break;
                case "name":
                    Name = reader.nextString();
                    break;
                case "publisher":
                    pubName = reader.nextString();
                    break;
                case "tray_image_file":
                    imageTrayName = reader.nextString();
                    break;
                case "image_data_version":
                    imageDataVersion = reader.nextString();
                    break;
                case "avoid_cache":
                    avoidCache = reader.nextBoolean();
                    break;
                case "publisher_email":
                    pubEmail = reader.nextString();
                    break;
                case "publisher_website":
                    pubWebsite = reader.nextString();
                    break;
                case "privacy_policy_website":
                    privPolicyWeb = reader.nextString();
                    break;
                case "license_agreement_website":
                    licenceAgWeb = reader.nextString();
                    break;
                case "stickers":
                    stickerList = readStickers(reader);
                    break;
                case "animated_sticker_pack":
                    animatedStickerPack = reader.nextBoolean();
                    break;
                case "pkg_name":
                    pkg_name = reader.nextString();
                    break;
                // Unknown keys are skipped here, while readPackList and readStickers reject them.
                default:
                    reader.skipValue();
                    break;
            }
        }
        // The checks run after the whole object is read. Identifier, tray image and a non-empty
        // sticker list are required, while name and publisher get defaults. For example, an object
        // with only identifier p1, a tray file and one sticker yields name Pack and publisher ME.
        if (TextUtils.isEmpty(stickerPackIdentifier)) {
            throw new IllegalStateException("identifier cannot be empty");
        }
        if (TextUtils.isEmpty(Name)) {
            Name = "Pack";
        }
        if (TextUtils.isEmpty(pubName)) {
            pubName = "ME";
        }
        if (TextUtils.isEmpty(imageTrayName)) {
            throw new IllegalStateException("tray_image_file cannot be empty");
        }
        if (stickerList == null || stickerList.size() == 0) {
            throw new IllegalStateException("sticker list is empty");
        }
        // This comes after the emptiness check, so contains is never called on a null identifier.
        if (stickerPackIdentifier.contains("..") || stickerPackIdentifier.contains("/")) {
            throw new IllegalStateException("identifier should not contain .. or / to prevent directory traversal");
        }
        // Every failed check throws before this point, so a rejected pack leaves the reader inside
        // its object. The reader is not used again after a throw.
        reader.endObject();
        StickerPack pack = new StickerPack(
                stickerPackIdentifier,
                Name,
                pubName,
                imageTrayName,
                imageDataVersion,
                avoidCache,
                pubEmail,
                pubWebsite,
                privPolicyWeb,
                licenceAgWeb,
                pkg_name,
                animatedStickerPack);

        pack.setStickers(stickerList);
        return pack;
    }

    /**
     * Any top-level key other than the three known ones aborts the whole list.
     */
    private static List readPackList(JsonReader reader) throws IOException {
        List<StickerPack> packs = new ArrayList<>();
        String androidPlayStoreLink = null;
        String iosAppStoreLink = null;

        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("android_play_store_link".equals(name)) {
                androidPlayStoreLink = reader.nextString();
            } else if ("ios_app_store_link".equals(name)) {
                iosAppStoreLink = reader.nextString();
            } else if ("sticker_packs".equals(name)) {
                // Each array element must be a full pack object. One invalid pack fails the entire
                // list.
                reader.beginArray();
                while (reader.hasNext()) {
                    packs.add(readPack(reader));
                }

                reader.endArray();
            } else {
                throw new IllegalStateException("unknown field in json: " + name);
            }
        }

        reader.endObject();

        // A missing or empty sticker_packs array is an error, which parseList turns into an empty
        // list.
        if (packs.size() == 0) {
            throw new IllegalStateException("sticker pack list cannot be empty");
        }

        // This runs after the loop, so the store links are applied to every pack even when their
        // keys come after the sticker_packs array in the JSON.
        for (StickerPack pack : packs) {
            pack.setAndroidPlayStoreLink(androidPlayStoreLink);
            pack.setIosAppStoreLink(iosAppStoreLink);
        }

        return packs;
    }

    /**
     * Each sticker object may hold only image_file and emojis. The emoji list is created anew for
     * each sticker, so stickers never share one.
     */
    private static List readStickers(JsonReader reader) throws IOException {
        reader.beginArray();
        List<Sticker> stickerList = new ArrayList<>();

        while (reader.hasNext()) {
            String imageName = null;
            List<String> emojis = new ArrayList<>(2);

            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("image_file".equals(name)) {
                    imageName = reader.nextString();
                } else if ("emojis".equals(name)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        emojis.add(reader.nextString());
                    }

                    // An emojis array that is present but empty gets two default emoji. A sticker
                    // with no emojis key keeps an empty list.
                    if (CollectionUtils.isNullOrEmpty(emojis)){
                        emojis.add("\uD83D\uDE04");
                        emojis.add("\uD83D\uDC95");
                    }

                    reader.endArray();
                } else {
                    throw new IllegalStateException("unknown field in json: " + name);
                }
            }
            reader.endObject();

            // The image name is checked in order: present, ends in .webp, and holds no .. or /.
            // For example, a.webp passes, a.png fails the second check, and ../a.webp fails the
            // third.
            if (StringUtils.isEmpty(imageName)) {
                throw new IllegalStateException("sticker image_file cannot be empty");
            }

            if (!StringUtils.endsWith(imageName, ".webp")) {
                throw new IllegalStateException("image file for stickers should be webp files, image file is: " + imageName);
            }

            if (StringUtils.contains(imageName, "..") || StringUtils.contains(imageName, "/")) {
                throw new IllegalStateException("the file name should not contain .. or / to prevent directory traversal, image file is:" + imageName);
            }
            stickerList.add(new Sticker(imageName, emojis));
        }

        reader.endArray();

        return stickerList;
    }
}
