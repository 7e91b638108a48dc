/*
 * Adds a pack through StickerPackLoader and reads it back through the ContentResolver, the way the
 * sticker content provider serves it. The test writes four small files whose bytes spell their own
 * names and builds a pack of three stickers plus a tray icon. It then queries three URI shapes:
 * the metadata of all packs, the stickers of one pack, and one sticker asset. A last check reads
 * the MIME type the resolver gives for the metadata URI.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import config.AppConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import service.ServiceLocator;

/**
 * A pack added through StickerPackLoader is served to WhatsApp by the sticker content provider:
 * its metadata row, its stickers and their image files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerProviderTest {
    /**
     * Shared by the registered AppConfig's getProviderAuthority answer and by every query URI
     * built below.
     */
    private static final String AUTHORITY = "com.wastickerkit.stickerkit.stickercontentprovider";

    /**
     * Runs once before the class's tests, so the registration is in place before the loader or the
     * resolver is used.
     */
    @BeforeClass
    public static void services() {
        // MainApplication registers the app's AppConfig; until it is in, one with the provider's authority that
        // gives each other member's default.
        ServiceLocator.register(AppConfig.class, PackTestConfig.service(AppConfig.class, Map.of("getProviderAuthority", AUTHORITY)));
    }

    @Test
    public void whatsAppReadsAPackAddedThroughTheLoader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getFilesDir();
        dir.mkdirs();
        String[] files = {"tray.png", "s1.webp", "s2.webp", "s3.webp"};
        for (String name : files) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // Each file holds "image " plus its own name, so the asset read later can be
                // matched byte for byte; for example, s2.webp holds "image s2.webp".
                out.write(("image " + name).getBytes("UTF-8"));
            }
        }
        List<Sticker> stickers = new ArrayList<>();
        // Starts at index 1 to skip the tray icon, so the pack gets the three .webp files, each
        // with a single emoji.
        for (int i = 1; i < files.length; i++) {
            Sticker sticker = new Sticker(files[i]);
            sticker.setEmojis(Arrays.asList("\uD83D\uDE00"));
            stickers.add(sticker);
        }
        // Of these values, the identifier pack1, the name My pack and the tray tray.png are the
        // ones the metadata row is checked against below.
        StickerPack pack = new StickerPack("pack1", "My pack", "Me", "tray.png", "1", false, "", "", "", "",
                app.getPackageName(), false);
        pack.setStickers(stickers);
        Uri added = StickerPackLoader.addStickerPack(app, pack);
        assertNotNull("the provider refused the pack", added);

        ContentResolver resolver = app.getContentResolver();
        Uri base = new Uri.Builder().scheme("content").authority(AUTHORITY).build();
        try (Cursor metadata = resolver.query(base.buildUpon().appendPath("metadata").build(), null, null, null, null)) {
            assertEquals(1, metadata.getCount());
            metadata.moveToFirst();
            assertEquals("pack1", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("My pack", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray.png", metadata.getString(metadata.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor rows = resolver.query(base.buildUpon().appendPath("stickers").appendPath("pack1").build(), null, null, null, null)) {
            assertEquals(3, rows.getCount());
            rows.moveToFirst();
            assertEquals("s1.webp", rows.getString(rows.getColumnIndexOrThrow("sticker_file_name")));
        }
        Uri asset = base.buildUpon().appendPath("stickers_asset").appendPath("pack1").appendPath("s2.webp").build();
        try (InputStream in = resolver.openInputStream(asset)) {
            // 64 bytes is more than the 13 of "image s2.webp", so one read is expected to return
            // the whole file, and copyOf trims the buffer to the n bytes read.
            byte[] bytes = new byte[64];
            int n = in.read(bytes);
            assertArrayEquals("image s2.webp".getBytes("UTF-8"), Arrays.copyOf(bytes, n));
        }
        // A vnd.android.cursor.dir/ type marks the metadata URI as a multi-row result.
        assertTrue(resolver.getType(base.buildUpon().appendPath("metadata").build()).startsWith("vnd.android.cursor.dir/"));
    }
}
