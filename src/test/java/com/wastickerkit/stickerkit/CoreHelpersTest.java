package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import app.util.ImageLoader;
import app.pelrimex.ConfigLoader;
import appinfo.AppInfo;
import config.ApiConfig;
import config.AppConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import platform.PlatformPage;
import platform.PlatformHandler;
import prefs.CacheStorage;
import prefs.Prefs;
import prefs.PrefsConfig;
import router.ShareRouter;
import service.ServiceLocator;

/**
 * The core helpers the jobs stand on: Prefs keeps the app's settings in SharedPreferences (the store
 * the app's start, LiteCacheInitializer, sets up), ServiceLocator hands each job the implementation that
 * MainApplication registers, and ImageLoader fetches the server's pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreHelpersTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    /** A fresh Prefs on the app's store, set up as LiteCacheInitializer does (main process: no tag). */
    private static Prefs reopened(String processTag) {
        Prefs.init(new PrefsConfig.Builder().storage(new CacheStorage(RuntimeEnvironment.getApplication()))
                .processTag(processTag).build());
        return Prefs.getInstance();
    }

    @Test
    public void valuesOutliveAFreshPrefsAndAbsentKeysGiveTheCallersDefault() {
        Prefs prefs = reopened("");
        prefs.putString("super_api_host", "http://127.0.0.1:1");
        prefs.putBoolean("user_synced", true);
        prefs.put("download_count", 3);
        prefs.putLong("last_time", 1_700_000_000_000L);

        Prefs again = reopened("");
        assertEquals("http://127.0.0.1:1", again.getString("super_api_host"));
        assertTrue(again.getBoolean("user_synced", false));
        assertEquals(3, again.getInt("download_count", 0));
        assertEquals(1_700_000_000_000L, again.getLong("last_time"));
        // kept in the app's SharedPreferences file
        assertEquals("http://127.0.0.1:1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_prefs", 0).getString("super_api_host", null));

        assertEquals("https://fallback", again.getString("tenor_api_host", "https://fallback"));
        assertEquals("", again.getString("tenor_api_host"));
        assertTrue(again.getBoolean("never_set", true));
        assertEquals(7, again.getInt("never_set", 7));
        assertEquals(0L, again.getLong("never_set"));
        again.remove("download_count");
        assertEquals(-5, reopened("").getInt("download_count", -5));

        // another process's store (tag "lb") keeps its own values
        assertEquals("", reopened("lb").getString("super_api_host"));
    }

    @Test
    public void listsAddEachValueOnceAndReadEmptyWhenAbsent() {
        Prefs prefs = reopened("");
        assertEquals(0, prefs.getStringArray("upload_packs").length);

        assertTrue(prefs.addToSet("upload_packs", "p1"));
        assertTrue(prefs.addToSet("upload_packs", "p2"));
        assertFalse("already there", prefs.addToSet("upload_packs", "p1"));
        prefs.put("tags", "cat", "dog"); // several values: a list
        assertArrayEquals(new String[]{"p1", "p2"}, reopened("").getStringArray("upload_packs"));
        assertEquals(List.of("cat", "dog"), Arrays.asList(reopened("").getStringArray("tags")));
        assertTrue(reopened("").contains("upload_packs", "p2"));

        reopened("").removeFromArray("upload_packs", "p1");
        assertArrayEquals(new String[]{"p2"}, reopened("").getStringArray("upload_packs"));
        assertFalse(reopened("").contains("upload_packs", "p1"));
    }

    @Test
    public void countersStartUnsetAndCountWithinTheirWindow() {
        Prefs prefs = reopened("");
        // StickerDetailPresenter starts its preview count when it reads below zero
        assertEquals(-1, prefs.getCount("sticker_detail_preview_count"));
        prefs.initCount("sticker_detail_preview_count");
        assertEquals(0, prefs.getCount("sticker_detail_preview_count"));
        assertEquals(1, prefs.increment("sticker_detail_preview_count"));
        assertEquals(2, reopened("").increment("sticker_detail_preview_count"));

        // ContentOpener: each call counts one open and answers the opens of the last half hour
        assertEquals(1, prefs.getCount("robot_open_count_total", 1_800_000L));
        assertEquals(2, prefs.getCount("robot_open_count_total", 1_800_000L));
        assertEquals(3, reopened("").getCount("robot_open_count_total", 1_800_000L));
    }

    @Test
    public void anExpiringValueReadsAsAbsentOnceItsTimeIsUp() throws InterruptedException {
        // a key of the test's own: the app's start writes "wa_had_refresh" itself (StickerNameCache's scan, on a worker)
        Prefs prefs = reopened("");
        assertTrue(prefs.putWithTtl("api_authorization", 1_800_000L, "token1"));
        prefs.putWithExpiry("expiring_flag", 100L, true);
        timeUp(100L);
        assertEquals("token1", reopened("").getString("api_authorization"));
        assertFalse(reopened("").getBoolean("expiring_flag", false));
        assertFalse(prefs.contains("expiring_flag"));

        // written again without a time limit, it stays
        prefs.putWithExpiry("expiring_flag", 100L, true);
        prefs.putBoolean("expiring_flag", true);
        timeUp(100L);
        assertTrue(prefs.getBoolean("expiring_flag", false));
    }

    /** Waits until a time limit of ms set before this call is up by the clock Prefs reads (the real one). */
    private static void timeUp(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() <= end) {
            Thread.sleep(10);
        }
    }

    @Test
    public void lookupsGiveWhatMainApplicationRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.bratelio.sticker.MainApplication", app.getClass().getName());

        assertEquals("ads.pack.StickerPackHost", ServiceLocator.get(AppConfig.class).getClass().getName());
        assertEquals("ads.pack.AppConfigProvider", ServiceLocator.get(ApiConfig.class).getClass().getName());
        assertEquals("app.valberex.MakerShareProvider", ServiceLocator.get(ShareRouter.class).getClass().getName());
        assertEquals("ads.pack.ShareBridge", ServiceLocator.get(PlatformHandler.class).getClass().getName());
        assertEquals("ads.pack.StickerActionsImpl",
                ServiceLocator.get(app.sticker.actions2.StickerActions.class).getClass().getName());
        assertEquals("bridge.DefaultMediaBridge", ServiceLocator.get(bridge.MediaBridge.class).getClass().getName());
        assertSame(ConfigLoader.getInstance(), ServiceLocator.get(ConfigLoader.class));
        assertEquals(app.getString(R.string.app_name), ServiceLocator.get(AppInfo.class).getAppName());
        assertEquals(config.FeatureFlags.Companion.isDebug(), ServiceLocator.get(settings.ToastSettings.class).isToastEnabled());

        // DeepLinkRouter's web page has no implementation: the lookup answers null
        assertNull(ServiceLocator.get(PlatformPage.class));
    }

    @Test
    public void aPictureFetchedByManyAtOnceReachesEachWhole() throws Exception {
        // a list's thumbnail and a tap's preview ask for the same picture at once (as in the emotion maker)
        Bitmap noise = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[1024 * 1024];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt();
        }
        noise.setPixels(pixels, 0, 1024, 0, 0, 1024, 1024);
        String url = backend.start().baseUrl() + "/files/noise.png";
        try (FileOutputStream out = new FileOutputStream(new File(backend.store(), "files/noise.png"))) {
            noise.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Application app = RuntimeEnvironment.getApplication();
        ExecutorService threads = Executors.newFixedThreadPool(6);
        CountDownLatch go = new CountDownLatch(1);
        List<Future<File>> loads = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            loads.add(threads.submit(() -> {
                go.await();
                return ImageLoader.loadFile(app, url);
            }));
        }
        go.countDown();
        for (Future<File> load : loads) {
            File file = load.get();
            assertTrue("no picture", file != null && file.isFile());
            assertEquals(1024, BitmapFactory.decodeFile(file.getPath()).getWidth());
        }
        threads.shutdown();
    }
}
