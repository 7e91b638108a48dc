package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.sticker3.OnlinePackApi;
import app.ugc.UgcPackHelper;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.google.firebase.auth.FirebaseAuth;
import java.util.Arrays;
import android.graphics.Color;
import app.sticker6.LocalStickerHelper;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.Sticker;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import prefs.Prefs;

/**
 * D11: a local pack of three made stickers is exported (contents.json, stickers, tray zipped), its zip uploaded to the replacement
 * server (started in-process) and the pack registered there; the app records it among its uploaded packs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackUploadTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void uploadsALocalPackToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        FirebaseAuth.getInstance().signInAnonymously();
        backend.start();
        PackTestConfig.registerApi(PackTestConfig::authToken);
        // three made stickers (512x512 WebP) in the app's files, gathered into a local pack
        List<Sticker> stickers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PackTestConfig.image(new File(app.getFilesDir(), "made_" + i + ".webp"), 512, 512, Color.rgb(40 * i, 120, 200));
            stickers.add(new Sticker("made_" + i + ".webp"));
        }
        StickerPack pack = new StickerPack("Birds", LocalStickerHelper.convertWebpToPng("made_0.webp"), stickers);
        pack.setPublisher("Tester");
        assertNotNull(PackStore.addPack(app, pack));

        CompletableFuture<OnlineStickerPack> uploaded = new CompletableFuture<>();
        UgcPackHelper.exportPackAsync(pack, false, new UgcPackHelper.UploadListener() {
            @Override
            public void onSuccess(OnlineStickerPack online) {
                uploaded.complete(online);
            }

            @Override
            public void onFailed(int errCode) {
                uploaded.completeExceptionally(new AssertionError("upload failed: " + errCode));
            }
        });
        // the upload's steps hand back to the main thread
        PackTestConfig.until(uploaded::isDone);
        OnlineStickerPack online = uploaded.get(1, TimeUnit.SECONDS);

        assertEquals(pack.getIdentifier(), online.getIdentifier());
        assertTrue(Arrays.asList(Prefs.getInstance().getStringArray("upload_packs")).contains(online.getIdentifier()));
        OnlineStickerPack onServer = CompletableFuture.supplyAsync(
                () -> OnlinePackApi.loadPackInfoSync(online.getIdentifier(), false, 10_000)).get(15, TimeUnit.SECONDS);
        assertNotNull("listed by the server", onServer);
        assertEquals("Birds", onServer.getName());
        assertEquals(3, onServer.getStickers().size());
    }
}
