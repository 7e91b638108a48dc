package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import app.mine.local.LocalMineRepository;
import app.sticker6.PackHelper;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.moudle.main.style.pack.StylePackCreatorActivity;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A local pack made from the form's name and creator holds the 3 placeholder stickers that the first
 * run copied from the assets; it is stored through the sticker provider (what WhatsApp reads), counted
 * among the local packs and recorded in the Room database; every sticker file of it reads through the provider.
 * At a name under 3 characters the form's worker thread has its error tip shown on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPackTest {

    @Test
    public void createsALocalPackOfThreeStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackHelper.downloadDefaultStickers(); // as the first run does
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
        // WhatsApp reads each sticker file of the pack through the provider
        for (Sticker sticker : stored.getStickers()) {
            Uri file = PackStore.getStickerAssetUri(pack.getIdentifier(), sticker.getImageFileName());
            try (InputStream in = app.getContentResolver().openAssetFileDescriptor(file, "r").createInputStream()) {
                assertTrue(file.toString(), in.read() >= 0);
            }
        }
    }

    @Test
    public void theFormShowsItsTipOnTheMainThreadAtAShortName() throws Exception {
        StylePackCreatorActivity form = Robolectric.buildActivity(StylePackCreatorActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.name_input)).setText("ab");
        ((EditText) form.findViewById(R.id.creator_input)).setText("Tester");
        View tip = form.findViewById(R.id.input_error_tip);
        ThreadPoolExecutor worker = (ThreadPoolExecutor) ThreadUtils.getExecutor();
        long done = worker.getCompletedTaskCount();
        form.findViewById(R.id.submit_btn).performClick(); // the form is checked on a worker thread
        for (int i = 0; i < 1000 && worker.getCompletedTaskCount() == done; i++) {
            Thread.sleep(20);
        }
        assertEquals("the worker left the view alone", View.INVISIBLE, tip.getVisibility());
        assertTrue(PackTestConfig.until(() -> tip.getVisibility() == View.VISIBLE));
    }
}
