/*
 * Tests the sticker-saving flows: the crop result sheet and the publish records kept while signed
 * out. The first test shows the sheet on a generated image, turns publishing off and taps
 * Download. It then polls until the new sticker is in files, the add sheet is open and a gallery
 * copy exists. The second test stores publish records with no user, then adds an edit-save record
 * directly in Prefs. After loginSuccessToPublish, all three stickers must reach the backend's
 * stickers.json.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import app.sticker6.LocalStickerHelper;
import com.calrolin.uc.HeaderItem;
import com.calrolin.uc.UserCenterPublisher;
import com.google.gson.Gson;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import crop.result.CropResultDialog;
import crop.result.PackStore;
import java.io.File;
import java.time.Duration;
import java.util.List;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import prefs.Prefs;

/**
 * The crop result sheet, opened as the simple maker opens it on its exported sticker; with publishing off,
 * Download saves the sticker into the user's library (a copy in files, listed among the new stickers) and opens
 * the add/download sheet, which (no WhatsApp) saves it to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropResultSaveTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void downloadSavesTheStickerToTheLibrary() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File file = PackTestConfig.image(new File(activity.getCacheDir(), "free_hand_crop.webp"), 512, 512, Color.MAGENTA);
        CropResultDialog sheet = PackStore.newInstance(Uri.fromFile(file), 1, "cat", "SimpleMaker", new ToolsMakerProcess());
        // showNow commits the sheet at once, and idling the looper runs its pending setup before
        // its views are clicked.
        sheet.showNow(activity.getSupportFragmentManager(), "crop.result.PackStore");
        shadowOf(Looper.getMainLooper()).idle();

        // The switch is a toggle; one click turns publishing off from its initial state.
        sheet.requireView().findViewById(R.id.publish_switch).performClick();
        sheet.requireView().findViewById(R.id.download_button).performClick();
        // Up to 100 rounds, each advancing the looper by 100 ms and sleeping 20 ms of real time
        // for the worker's copy.
        for (int i = 0; i < 100 && LocalStickerHelper.getNewStickers().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        List<String> added = LocalStickerHelper.getNewStickers();
        assertEquals(1, added.size());
        // The new sticker's name is relative to the app's files directory, and that file must not
        // be empty.
        assertTrue(new File(activity.getFilesDir(), added.get(0)).length() > 0);
        assertTrue(PackTestConfig.until(() ->
                activity.getSupportFragmentManager().findFragmentByTag("sticker_add_wa") != null)); // the add/download sheet
        // no WhatsApp: Download saves the sticker (a gallery copy), no WhatsApp add
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "StickerKit/" + added.get(0));
        // The gallery copy keeps the sticker's file name inside a StickerKit folder under the
        // public Pictures directory.
        assertTrue(PackTestConfig.until(saved::exists));
        View addSheet = activity.getSupportFragmentManager().findFragmentByTag("sticker_add_wa").requireView();
        assertTrue(PackTestConfig.until(() -> addSheet.findViewById(R.id.success_area).getVisibility() == View.VISIBLE));
    }

    @Test
    public void stickersPublishedSignedOutArePublishedAfterTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.start();
        // The remote config must have been fetched at startup from the backend before publishing
        // is tried.
        assertTrue(PackTestConfig.startupFetchedRemoteConfig(app));
        for (String id : List.of("a", "b")) {
            PackTestConfig.image(new File(app.getFilesDir(), id + ".webp"), 512, 512, Color.MAGENTA);
            // signed out, the sheet records each publish to send after the login
            UserCenterPublisher.recordSimpleDiyTask(null, id + ".webp", "SimpleMaker", true, "", null, "cat", null, false);
        }
        // Both publish records, made with no user, are kept under one Prefs key until the login.
        assertTrue(PackTestConfig.until(() ->
                Prefs.getInstance().getStringArray("UserUploadTask:SimpleDIYRecord").length == 2));
        PackTestConfig.image(new File(app.getFilesDir(), "c.webp"), 512, 512, Color.MAGENTA); // and an edit-save record
        // The edit-save record is written as the Gson JSON of a HeaderItem, the same form the
        // publisher keeps.
        Prefs.getInstance().addToSet("UserUploadTask:EditSaveRecord",
                new Gson().toJson(new HeaderItem(null, "c.webp", "EditSave", true, "", null, "cat", null, false)));
        UserCenterPublisher.loginSuccessToPublish();
        File stickers = new File(backend.store(), "stickers.json");
        // The quoted ids must all be present, so records of both kinds were sent.
        assertTrue(PackTestConfig.until(() -> stickers.isFile() && FilesKt.readText(stickers, Charsets.UTF_8).contains("\"a\"")
                && FilesKt.readText(stickers, Charsets.UTF_8).contains("\"b\"") && FilesKt.readText(stickers, Charsets.UTF_8).contains("\"c\"")));
    }
}
