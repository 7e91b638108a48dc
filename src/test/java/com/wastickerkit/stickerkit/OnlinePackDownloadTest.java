/*
 * Starts the test backend, loads pack0's info on a background thread through the online pack API,
 * then downloads it with the UGC pack helper and bridges its listener into a future. Both futures
 * are awaited with waitFor, so the test thread keeps driving the main looper while it waits,
 * instead of blocking in get before completion. It then checks the returned id, that the pack
 * store returns the pack with three stickers, and that the first sticker's image file exists in
 * the app's files dir.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.sticker3.OnlinePackApi;
import app.ugc.UgcPackHelper;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An online pack of the replacement server (started in-process) is downloaded as its zip, unzipped
 * and added to the local packs through the sticker provider, with its stickers' files in place.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePackDownloadTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void downloadsAnOnlinePackIntoTheLocalPacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.start();

        // supplyAsync runs the blocking load on the common pool, which leaves the test thread free
        // to advance the main looper.
        CompletableFuture<OnlineStickerPack> online = CompletableFuture.supplyAsync(
                () -> OnlinePackApi.loadPackInfoSync("pack0", false, 10_000));
        PackTestConfig.waitFor(online::isDone); // the API's token comes through the main looper
        OnlineStickerPack pack = online.get();
        assertNotNull("the server's pack0", pack);

        CompletableFuture<StickerPack> installed = new CompletableFuture<>();
        // The listener completes the future either way: onSuccess with the installed pack,
        // onFailed with an AssertionError carrying the error code, which get below rethrows
        // wrapped in an ExecutionException.
        UgcPackHelper.downloadPack(pack, new UgcPackHelper.DownloadListener() {
            @Override
            public void onSuccess(StickerPack stickerPack) {
                installed.complete(stickerPack);
            }

            @Override
            public void onFailed(int errCode) {
                installed.completeExceptionally(new AssertionError("download failed: " + errCode));
            }
        });
        PackTestConfig.waitFor(installed::isDone);
        StickerPack local = installed.get();

        assertEquals("pack0", local.getIdentifier());
        // Read back from the store rather than taken from the callback, so this checks what was
        // actually saved.
        StickerPack stored = PackStore.getStickerPack(app, "pack0");
        assertNotNull("added through the sticker provider", stored);
        assertEquals(3, stored.getStickers().size());
        String first = stored.getStickers().get(0).getImageFileName();
        // The image file name is resolved against the app's files dir, so the check needs the
        // unzipped file there, not just the pack record.
        assertTrue(first + " in the app's files", new File(app.getFilesDir(), first).isFile());
    }
}
