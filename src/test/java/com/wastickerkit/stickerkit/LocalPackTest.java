package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import app.mine.local.LocalMineRepository;
import app.sticker6.PackHelper;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.StickerPack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * D4/D5: a local pack made from the form's name and creator holds the 3 placeholder stickers that the first
 * run copied from the assets; it is stored through the sticker provider (what WhatsApp reads), counted
 * among the local packs and recorded in the Room database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalPackTest {

    @Test
    public void createsALocalPackOfThreeStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        PackHelper.downloadDefaultStickers();
        assertTrue(app.getFileStreamPath("empty_sticker.webp").isFile());

        // the form saves on a worker thread (Room refuses the main thread)
        ExecutorService worker = Executors.newSingleThreadExecutor();
        StickerPack pack = worker.submit(() -> PackHelper.createLocalPack("Cats", "Tester", false)).get();

        assertNotNull(pack);
        assertEquals(3, pack.getStickers().size());
        assertEquals(1, PackHelper.countLocalPacks());
        StickerPack stored = PackStore.getStickerPack(app, pack.getIdentifier());
        assertEquals("Cats", stored.getName());
        assertEquals("Tester", stored.getPublisher());
        assertEquals(3, stored.getStickers().size());
        assertTrue(worker.submit(LocalMineRepository::getPackIds).get().contains(pack.getIdentifier()));
        worker.shutdown();

        Uri stickers = Uri.parse("content://" + PackTestConfig.AUTHORITY + "/stickers/" + pack.getIdentifier());
        try (Cursor rows = app.getContentResolver().query(stickers, null, null, null, null)) {
            assertEquals(3, rows.getCount());
        }
    }
}
