/*
 * Keeps every pack in one JSON file in the app's files folder and answers the URIs registered in
 * onCreate. Each query and file open reads that file again, so no pack list is kept between calls.
 * insert, update and delete each read the whole list, change it and rewrite the file; they are
 * synchronized on the provider, so two writers cannot interleave their read and rewrite. Only a
 * successful rewrite (and an update without a pack) sends a change notification on METADATA_URI.
 * Image files are opened from the same folder, read-only, by file name.
 */
package com.bratelio.sticker.pack;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The packs served to WhatsApp. StickerPackLoader inserts, updates and deletes them by their JSON
 * ("pack_json"); they are kept in one file ({"sticker_packs": [...]}, read back with
 * StickerPackJsonParser). WhatsApp reads "metadata", "metadata/<id>", "stickers/<id>" and the
 * images under "stickers_asset/<id>/<file>"; the app itself reads "stickers_file/<file>". The
 * images are the local sticker files, kept in the app's files folder (FileUtils, LocalStickerHelper).
 */
public class StickerContentProvider extends ContentProvider {

    /** Same value as AppConfig.getProviderAuthority() and the manifest's provider authority. */
    public static final String AUTHORITY = "com.wastickerkit.stickerkit.stickercontentprovider";
    /**
     * This is the base of the URI returned by insert and the URI every change notification is sent
     * on.
     */
    public static final Uri METADATA_URI = new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("metadata").build();

    /**
     * The order must match the row built in query; the last two columns hold the avoid-cache and
     * animated flags as 1 or 0.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "sticker_pack_pkg_name", "image_data_version",
            "whatsapp_will_not_cache_stickers", "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    /**
     * The codes the matcher returns; query and getType switch on them.
     */
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;
    private static final int STICKERS_FILE = 5;
    /**
     * The matcher starts empty and matches nothing until onCreate registers the patterns.
     */
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, "metadata", METADATA);
        matcher.addURI(AUTHORITY, "metadata/*", METADATA_SINGLE);
        matcher.addURI(AUTHORITY, "stickers/*", STICKERS);
        matcher.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
        matcher.addURI(AUTHORITY, "stickers_file/*", STICKERS_FILE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        // Both metadata forms build the same columns; the single form only drops the packs whose
        // identifier differs from the last segment.
        if (match == METADATA || match == METADATA_SINGLE) {
            MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
            for (StickerPack pack : readPacks()) {
                // An unknown identifier gives an empty cursor, not an error; rows follow the order
                // of the stored list.
                if (match == METADATA_SINGLE && !pack.getIdentifier().equals(uri.getLastPathSegment())) {
                    continue;
                }
                cursor.addRow(new Object[]{pack.getIdentifier(), pack.getName(), pack.getPublisher(),
                        pack.getTrayImageFile(), pack.getAndroidPlayStoreLink(), pack.getIosAppStoreLink(),
                        pack.getPublisherEmail(), pack.getPublisherWebsite(), pack.getPrivacyPolicyWebsite(),
                        pack.getLicenseAgreementWebsite(), pack.getPkgName(), pack.getImageDataVersion(),
                        pack.isAvoidCache() ? 1 : 0, pack.isAnimatedStickerPack() ? 1 : 0});
            }
            // The cursor watches the URI that was asked for.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
        if (match == STICKERS) {
            MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
            // An unknown pack id also gives an empty cursor.
            StickerPack pack = findPack(readPacks(), uri.getLastPathSegment());
            if (pack != null) {
                for (Sticker sticker : pack.getStickers()) {
                    // The emoji list becomes one comma-separated string, so the emojis "a" and "b"
                    // give "a,b".
                    cursor.addRow(new Object[]{sticker.getImageFileName(), TextUtils.join(",", sticker.getEmojis())});
                }
            }
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
        // File URIs also end here, because query serves only the metadata and sticker-list
        // patterns.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        int match = matcher.match(uri);
        // Only the two file patterns can be opened; every other URI is reported as a missing file.
        if (match != STICKERS_ASSET && match != STICKERS_FILE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        String name = uri.getLastPathSegment();
        if (match == STICKERS_ASSET) {
            // Only the files a stored pack names (its tray image and stickers) are served.
            StickerPack pack = findPack(readPacks(), uri.getPathSegments().get(1));
            if (pack == null || !packHasFile(pack, name)) {
                throw new FileNotFoundException("no such sticker: " + uri);
            }
        }
        // The name test runs for both patterns, and for stickers_file it is the only test. Any
        // name with ".." or "/" is refused, so the file opened is named directly inside
        // stickerDir().
        if (name.contains("..") || name.contains("/")) {
            throw new FileNotFoundException("bad file name: " + name);
        }
        File file = new File(stickerDir(), name);
        // The descriptor covers the whole file from offset 0 with no fixed length. If the file is
        // missing, ParcelFileDescriptor.open throws FileNotFoundException.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_SINGLE:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET:
            case STICKERS_FILE:
                String name = uri.getLastPathSegment();
                // The type comes from the extension alone: "tray.png" gives image/png, and any
                // other name, such as "s1.webp", gives image/webp.
                return name.endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        StickerPack pack = parsePack(values);
        if (pack == null) {
            return null;
        }
        List<StickerPack> packs = readPacks();
        // An existing identifier is refused and the file is left unchanged.
        if (findPack(packs, pack.getIdentifier()) != null) {
            return null;
        }
        packs.add(pack);
        if (!writePacks(packs)) {
            return null;
        }
        return METADATA_URI.buildUpon().appendPath(pack.getIdentifier()).build();
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // If values hold no pack, or the JSON fails to parse, the call only sends a notification
        // and returns 0.
        StickerPack pack = parsePack(values);
        if (pack == null) {
            // An update without a pack only tells the readers to reload.
            getContext().getContentResolver().notifyChange(METADATA_URI, null);
            return 0;
        }
        List<StickerPack> packs = readPacks();
        StickerPack old = findPack(packs, pack.getIdentifier());
        // Only an existing identifier can be updated; an unknown one returns 0 without writing.
        if (old == null) {
            return 0;
        }
        // The new pack takes the old one's place, so the list order is kept.
        packs.set(packs.indexOf(old), pack);
        return writePacks(packs) ? 1 : 0;
    }

    /** The selection is the identifier of the pack to delete. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<StickerPack> packs = readPacks();
        // A null or unknown selection matches no pack, so the call returns 0 without writing.
        StickerPack old = findPack(packs, selection);
        if (old == null) {
            return 0;
        }
        packs.remove(old);
        return writePacks(packs) ? 1 : 0;
    }

    private StickerPack parsePack(ContentValues values) {
        // The pack arrives as JSON text under "pack_json"; null values or a missing key give null.
        if (values == null || values.getAsString("pack_json") == null) {
            return null;
        }
        try {
            return StickerPackJsonParser.parse(new ByteArrayInputStream(values.getAsString("pack_json").getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Logger.exception("StickerContentProvider", e);
            return null;
        }
    }

    /**
     * A linear scan by identifier; the first match wins.
     */
    private static StickerPack findPack(List<StickerPack> packs, String identifier) {
        for (StickerPack pack : packs) {
            if (pack.getIdentifier().equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    private static boolean packHasFile(StickerPack pack, String name) {
        // The tray image counts as a pack file, as well as each sticker image.
        if (name.equals(pack.getTrayImageFile())) {
            return true;
        }
        for (Sticker sticker : pack.getStickers()) {
            if (name.equals(sticker.getImageFileName())) {
                return true;
            }
        }
        return false;
    }

    private File stickerDir() {
        // Image files and the pack store share this folder.
        return getContext().getFilesDir();
    }

    private File store() {
        return new File(getContext().getFilesDir(), "sticker_packs.json");
    }

    /**
     * A missing store file means no packs yet.
     */
    private List<StickerPack> readPacks() {
        File file = store();
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The parsed list is copied into an ArrayList so that insert, update and delete can
            // add, set and remove entries.
            return new ArrayList<StickerPack>(StickerPackJsonParser.parseList(in));
        } catch (Exception e) {
            // An unreadable or malformed file is logged and read as an empty list.
            Logger.exception("StickerContentProvider", e);
            return new ArrayList<>();
        }
    }

    /**
     * Every pack is serialized again and the whole file is rewritten. Any failure is logged and
     * returns false, and then no notification is sent.
     */
    private boolean writePacks(List<StickerPack> packs) {
        try {
            JSONArray array = new JSONArray();
            for (StickerPack pack : packs) {
                array.put(pack.toJson());
            }
            JSONObject root = new JSONObject();
            root.put("sticker_packs", array);
            // FileOutputStream truncates the file first, so the written JSON replaces the old
            // content rather than being added to it.
            try (FileOutputStream out = new FileOutputStream(store())) {
                out.write(root.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Logger.exception("StickerContentProvider", e);
            return false;
        }
        // Readers of METADATA_URI are told to reload only after the bytes have been written.
        getContext().getContentResolver().notifyChange(METADATA_URI, null);
        return true;
    }
}
