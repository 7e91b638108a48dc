/*
 * Works with the app's sticker ContentProvider, whose authority comes from AppConfig, to write,
 * list and read sticker packs. Add and update send the pack's JSON under the pack_json key to the
 * root URI, after BrandHelper.addBrandPresetSticker has been called on the pack; delete passes the
 * identifier as the selection. Reads query the metadata URI and build StickerPack rows from the
 * cursor. They then fetch each pack's stickers from stickers/<id>, read each asset's bytes to
 * record its size, and run StickerPackFiles.validate. The URIs for the provider's metadata,
 * stickers, stickers_asset and stickers_file paths are built here.
 */
package com.bratelio.sticker.pack;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import app.sticker6.BrandHelper;
import com.bratelio.sticker.pojo.PackOnlineInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import app.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import logging.Logger;
import config.AppConfig;
import service.ServiceLocator;

public abstract class StickerPackLoader {

    /**
     * Passes a null pack, so this only sends an update with null values to the root URI and always
     * returns null.
     */
    public static Uri getStickerPacksUri(Context context) {
        return updateStickerPack(context, null);
    }

    public static Uri updateStickerPack(Context context, StickerPack pack) {
        Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(ServiceLocator.get(AppConfig.class).getProviderAuthority())
                .build();
        // With a null pack, an update with no values is sent and the method returns null without
        // checking the row count.
        if (pack == null) {
            context.getContentResolver().update(uri, null, null, null);
            return null;
        } else {
            // BrandHelper.addBrandPresetSticker is called on the pack before it is serialized, so
            // its result is part of the JSON sent.
            BrandHelper.addBrandPresetSticker(pack);

            ContentValues values = new ContentValues();
            try {
                // Above Android 10, the image data version is set to the current time in
                // milliseconds and avoid-cache is turned off, so each update carries a new
                // version.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    pack.setImageDataVersion(String.valueOf(System.currentTimeMillis()));
                    pack.setAvoidCache(false);
                }
                // toJson runs twice, once for the log and once for the value. A failure in either
                // returns null before the provider is called.
                Logger.debug("StickerPackLoader", "updateStickerPack: " + pack.toJson().toString());
                values.put("pack_json", pack.toJson().toString());
            } catch (Exception e) {
                Logger.exception("StickerPackLoader", e);
                return null;
            }
            int result = context.getContentResolver().update(uri, values, null, null);
            // Exactly one updated row counts as success. Zero or several rows return null.
            if (result != 1) {
                return null;
            }
            return new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT)
                    .authority(ServiceLocator.get(AppConfig.class).getProviderAuthority())
                    .appendPath("metadata")
                    .appendPath(pack.getIdentifier())
                    .build();
        }
    }

    public static Uri addStickerPack(Context context, StickerPack pack) {
        BrandHelper.addBrandPresetSticker(pack);

        Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(ServiceLocator.get(AppConfig.class).getProviderAuthority())
                .build();
        ContentValues values = new ContentValues();
        try {
            Logger.debug("StickerPackLoader", "addStickerPack: " + pack.toJson().toString());
            values.put("pack_json", pack.toJson().toString());
        } catch (Exception e) {
            Logger.exception("StickerPackLoader", e);
            return null;
        }
        // Returns whatever the provider's insert gives back, which may be null.
        return context.getContentResolver().insert(uri, values);
    }

    public static boolean deleteStickerPack(Context context, StickerPack pack) {
        Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(ServiceLocator.get(AppConfig.class).getProviderAuthority())
                .build();
        // The identifier is passed as the selection string. Only exactly one deleted row returns
        // true.
        int count = context.getContentResolver().delete(uri, pack.getIdentifier(), null);
        return count == 1;
    }

    /**
     * Reads each row into a StickerPack. The first exception, such as a missing column, ends the
     * loop and is logged, and only the packs read so far are returned.
     */
    private static ArrayList fetchFromCursor(Cursor cursor) {
        ArrayList stickerPacks = new ArrayList();
        try {
            cursor.moveToFirst();
            do {
                String identifier = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name"));
                String publisher = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher"));
                String trayImage = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon"));
                String pubEmail = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_email"));
                String pubWebsite = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_website"));
                String privPolicyUrl = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_privacy_policy_website"));
                String licAggUrl = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_license_agreement_website"));
                String packageName = cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_pkg_name"));
                String imageDataVersion = cursor.getString(cursor.getColumnIndexOrThrow("image_data_version"));
                // Both flags are read as numbers, and any positive value means true.
                boolean avoidCache = cursor.getShort(cursor.getColumnIndexOrThrow("whatsapp_will_not_cache_stickers")) > 0;
                boolean animatedStickerPack = cursor.getShort(cursor.getColumnIndexOrThrow("animated_sticker_pack")) > 0;
                StickerPack pack = new StickerPack(identifier, name, publisher, trayImage, imageDataVersion, avoidCache, pubEmail, pubWebsite, privPolicyUrl, licAggUrl, packageName, animatedStickerPack);

                // Store links come from PackOnlineInfo by identifier, not from provider columns.
                String androidUrl = PackOnlineInfo.create(identifier).getAndroidUrl();
                String iosUrl = PackOnlineInfo.create(identifier).getIOSUrl();
                pack.setAndroidPlayStoreLink(androidUrl);
                pack.setIosAppStoreLink(iosUrl);

                stickerPacks.add(pack);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            Logger.error("StickerPackLoader", "fetchFromContentProvider: ", e);
        }
        return stickerPacks;
    }

    private static Uri getStickersUri(String packIdentifier) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(ServiceLocator.get(AppConfig.class).getProviderAuthority())
                .appendPath("stickers")
                .appendPath(packIdentifier)
                .build();
    }

    private static List fetchStickers(String identifier, ContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(
                getStickersUri(identifier),
                new String[]{"sticker_file_name", "sticker_emoji"}, null, null, null);
        List stickers = new ArrayList<>();
        // Rows are read only when the cursor is non-null and has rows. Otherwise an empty list is
        // returned.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow("sticker_file_name"));
                String emojisString = cursor.getString(
                        cursor.getColumnIndexOrThrow("sticker_emoji"));
                // The emoji column holds a comma-separated string, so a value of two emoji joined
                // by a comma becomes a two-item list.
                stickers.add(new Sticker(name, Arrays.asList(emojisString.split(","))));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return stickers;
    }

    /**
     * Reads the whole asset into memory in 16 KiB chunks, and both streams close on return or
     * throw. A null stream from the resolver becomes an IOException naming identifier/stickerName.
     */
    public static byte[] readStickerAsset(String identifier, String stickerName, ContentResolver contentResolver) throws IOException {
        try (InputStream inputStream = contentResolver.openInputStream(getStickerAssetUri(identifier, stickerName)); ByteArrayOutputStream buffer = new ByteArrayOutputStream();) {
            if (inputStream == null) {
                throw new IOException("cannot read sticker asset:" + identifier + "/" + stickerName);
            }
            int read;
            byte[] data = new byte[1024 * 16];
            while ((read = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, read);
            }
            return buffer.toByteArray();
        }
    }

    public static StickerPack getStickerPack(Context context, String identifier) {
        // Queries every pack and scans for the identifier. Only the matching pack has its stickers
        // loaded and checked.
        Cursor cursor = context.getContentResolver().query(StickerContentProvider.METADATA_URI, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        List<StickerPack> matchingPacks = fetchFromCursor(cursor);
        cursor.close();
        for (StickerPack stickerPack : matchingPacks) {
            if (!StringUtils.equals(identifier, stickerPack.getIdentifier())) {
                continue;
            }
            stickerPack.setStickers(loadStickers(context, stickerPack));
            // Anything thrown by validation, including Errors, gives a null result, the same as
            // when no pack matches.
            try {
                StickerPackFiles.validate(context, stickerPack);
                return stickerPack;
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    public static Uri getStickerFileUri(String filename) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(ServiceLocator.get(AppConfig.class).getProviderAuthority())
                .appendPath("stickers_file")
                .appendPath(filename)
                .build();
    }

    /**
     * @param context used to access the provider
     * @return the list of {@link StickerPack}
     */
    public static ArrayList getAllStickerPacks(Context context) {
        // A null cursor gives an empty list.
        Cursor cursor = context.getContentResolver().query(StickerContentProvider.METADATA_URI, null, null, null, null);
        if (cursor == null) {
            return new ArrayList(Collections.emptyList());
        }
        ArrayList<StickerPack> stickerPacks = fetchFromCursor(cursor);
        cursor.close();
        for (StickerPack stickerPack : stickerPacks) {
            stickerPack.setStickers(loadStickers(context, stickerPack));
            // Unlike in getStickerPack, anything thrown by validate is not caught here and reaches
            // the caller instead of the list.
            StickerPackFiles.validate(context, stickerPack);
        }

        return stickerPacks;
    }

    /**
     * Each sticker's size is set to the full byte count of its asset. A sticker whose asset fails
     * to read with IOException or IllegalArgumentException gets no setSize call but stays in the
     * list.
     */
    private static List loadStickers(Context context, StickerPack stickerPack) {
        List<Sticker> stickers = fetchStickers(stickerPack.getIdentifier(), context.getContentResolver());
        for (Sticker sticker : stickers) {
            try {
                byte[] bytes = StickerPackLoader.readStickerAsset(stickerPack.getIdentifier(), sticker.getImageFileName(), context.getContentResolver());
                sticker.setSize(bytes.length);
            } catch (IOException | IllegalArgumentException e) {
                Logger.debug("StickerPackLoader", e.getMessage());
            }
        }
        return stickers;
    }

    public static Uri getStickerAssetUri(String identifier, String stickerName) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(ServiceLocator.get(AppConfig.class).getProviderAuthority())
                .appendPath("stickers_asset")
                .appendPath(identifier)
                .appendPath(stickerName)
                .build();
    }
}
