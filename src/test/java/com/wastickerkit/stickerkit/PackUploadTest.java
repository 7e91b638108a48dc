package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.callback.LoadCallback;
import app.sticker3.OnlinePackApi;
import app.sticker3.StickerApi;
import app.ugc.UgcPackHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.google.firebase.auth.FirebaseAuth;
import java.util.Arrays;
import android.graphics.Color;
import app.sticker6.LocalStickerHelper;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.Sticker;
import com.calrolin.uc.UserCenter;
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
 * A local pack of three made stickers is exported (contents.json, stickers, tray zipped), its zip uploaded to the replacement
 * server (started in-process) and the pack registered there; the app records it among its uploaded packs. Mine's
 * Turn private / Turn public on such a pack and on a published made sticker change whether the app reads them as private.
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
        StickerPack pack = madePack(app);
        OnlineStickerPack online = upload(pack);

        assertEquals(pack.getIdentifier(), online.getIdentifier());
        assertTrue(Arrays.asList(Prefs.getInstance().getStringArray("upload_packs")).contains(online.getIdentifier()));
        OnlineStickerPack onServer = CompletableFuture.supplyAsync(
                () -> OnlinePackApi.loadPackInfoSync(online.getIdentifier(), false, 10_000)).get(15, TimeUnit.SECONDS);
        assertNotNull("listed by the server", onServer);
        assertEquals("Birds", onServer.getName());
        assertEquals(3, onServer.getStickers().size());
    }

    /**
     * Mine's "Turn private" and "Turn public" on a pack and a sticker the user made (both uploaded public,
     * as Mine publishes them) make the app read them back private, then public.
     */
    @Test
    public void turnPrivateAndPublicChangeAMadePackAndSticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, java.util.Map.of());
        OnlineStickerPack pack = upload(madePack(app));
        // a made sticker published as Mine publishes one: its file, then the sticker, public
        turn(cb -> StickerApi.createStickerFromFile(new File(app.getFilesDir(), "made_0.webp"), "made_0", 0, cb));
        OnlineSticker sticker = new OnlineSticker();
        sticker.setId("made_0");
        sticker.setAuthorId(UserCenter.getInstance().getUserId());
        CompletableFuture<Object> published = new CompletableFuture<>();
        StickerApi.uploadSticker(sticker, null, null, null, null, true, "", "download", new LoadCallback<Object>() {
            @Override
            public void onSuccess(boolean cacheOrRefresh, boolean hasMore, List<Object> list) {
                published.complete(list.get(0));
            }

            @Override
            public void onError(List<Object> fallback, String msg) {
                published.completeExceptionally(new AssertionError("publish failed: " + msg));
            }
        });
        PackTestConfig.until(published::isDone);
        published.get(1, TimeUnit.SECONDS);

        turn(cb -> OnlinePackApi.hidePackFromSearch(pack.getIdentifier(), cb));
        turn(cb -> StickerApi.disallowSearch(sticker.getId(), cb));
        assertTrue(readPack(pack.getIdentifier()).isPrivatePack());
        assertTrue(readSticker(sticker.getId()).isPrivateSticker());

        turn(cb -> OnlinePackApi.showPackInSearch(pack.getIdentifier(), cb));
        turn(cb -> StickerApi.allowSearch(sticker.getId(), cb));
        assertFalse(readPack(pack.getIdentifier()).isPrivatePack());
        assertFalse(readSticker(sticker.getId()).isPrivateSticker());
    }

    /** Three made stickers (512x512 WebP, made_0..2.webp) in the app's files, gathered into the local pack "Birds". */
    static StickerPack madePack(Application app) throws Exception {
        List<Sticker> stickers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PackTestConfig.image(new File(app.getFilesDir(), "made_" + i + ".webp"), 512, 512, Color.rgb(40 * i, 120, 200));
            stickers.add(new Sticker("made_" + i + ".webp"));
        }
        StickerPack pack = new StickerPack("Birds", LocalStickerHelper.convertWebpToPng("made_0.webp"), stickers);
        pack.setPublisher("Tester");
        assertNotNull(PackStore.addPack(app, pack));
        return pack;
    }

    /** The local pack exported and uploaded as a public pack; the server's pack. */
    static OnlineStickerPack upload(StickerPack pack) throws Exception {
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
        return uploaded.get(1, TimeUnit.SECONDS);
    }

    /** Makes the call with a callback, as the Mine menus do, and waits until the server has answered it. */
    private static void turn(java.util.function.Consumer<ResultCallback> call) throws Exception {
        CompletableFuture<Result> done = new CompletableFuture<>();
        call.accept(new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                done.complete(result);
            }

            @Override
            public void onError(Result result) {
                done.completeExceptionally(new AssertionError("failed: " + result.getMsg()));
            }
        });
        PackTestConfig.until(done::isDone);
        done.get(1, TimeUnit.SECONDS);
    }

    static OnlineStickerPack readPack(String id) throws Exception {
        return CompletableFuture.supplyAsync(() -> OnlinePackApi.loadPackInfoSync(id, false, 10_000)).get(15, TimeUnit.SECONDS);
    }

    private static OnlineSticker readSticker(String id) throws Exception {
        return CompletableFuture.supplyAsync(() -> StickerApi.getOnlineSticker(id, 10_000)).get(15, TimeUnit.SECONDS);
    }
}
