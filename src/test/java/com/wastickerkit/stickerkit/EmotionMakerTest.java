/*
 * Covers the emotion maker against a server that serves n identical templates. openEditor writes
 * stickers.json, starts the backend, opens the editor through ToolsMakerProcess, and returns the
 * fragment in main_container. The first test waits until row 1 of the sheet is a real template
 * row, taps it, and waits for the preview to be tagged. It then taps the preview and checks the
 * saved file and its info in Prefs. The second test collects main-thread errors while a list of
 * six templates fills, and restores the thread's handler in a finally block.
 */
package com.wastickerkit.stickerkit;

import static com.wastickerkit.stickerkit.PackTestConfig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.emotion.EmotionStickerAdapter;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.emotion.EmotionEditorActivity;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import prefs.Prefs;

/** The emotion maker saves a template from the server with its caption as an emotion sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmotionMakerTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void tappedCaptionedTemplateIsSavedAsAnEmotionSticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the template sheet opens first and shows the server's templates once they load: pick the first
        // (after the photo tile)
        Fragment editor = openEditor(1);
        // The template sheet is a child fragment of the editor, found by the tag emotion_dialog.
        Fragment sheet = editor.getChildFragmentManager().findFragmentByTag("emotion_dialog");
        RecyclerView templates = sheet.requireView().findViewById(R.id.sticker_rv);
        // Row 0 is the photo tile, and row 1 counts only once its holder is a StickerViewHolder.
        waitFor(() -> templates.getChildCount() > 1
                && templates.getChildViewHolder(templates.getChildAt(1)) instanceof EmotionStickerAdapter.StickerViewHolder);
        templates.getChildAt(1).findViewById(R.id.image).performClick();
        // A tag on preview1 is the sign that the tapped template has been applied.
        waitFor(() -> editor.requireView().findViewById(R.id.preview1).getTag() != null);

        editor.requireView().findViewById(R.id.preview1).performClick();
        // EmotionStickerKey holds the saved file names, and entry 0 is the sticker just made.
        waitFor(() -> Prefs.getInstance().getStringArray("EmotionStickerKey").length > 0);
        String name = Prefs.getInstance().getStringArray("EmotionStickerKey")[0];
        // The name is a fixed prefix, 32 lowercase hex characters and .webp.
        assertTrue(name.matches("sticker_emotion_[0-9a-f]{32}\\.webp"));
        Bitmap made = BitmapFactory.decodeFile(new File(app.getFilesDir(), name).getPath());
        // The 64x64 blue template comes out 512 pixels wide. Point (256, 256) is its centre, which
        // must still be blue.
        assertEquals(512, made.getWidth());
        assertEquals(Color.BLUE, made.getPixel(256, 256));
        // recorded with the first item's emotion and the template it was made on
        String info = Prefs.getInstance().getString("emotion_info_" + name, "");
        // info is passed as the failure message, so a mismatch prints the recorded JSON.
        assertTrue(info, info.contains("\"emotion\":\"sad\"") && info.contains("\"templateId\":\"tpl1\""));
    }

    /** The sheet swaps in the server's list and scrolls it to the top; no error on the main thread. */
    @Test
    public void templateSheetShowsTheServersTemplatesWithoutAnError() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        // Throwables that reach the main thread's handler during the wait are collected here
        // instead of ending the run.
        main.setUncaughtExceptionHandler((t, e) -> errors.add(e));
        try {
            Fragment sheet = openEditor(6).getChildFragmentManager().findFragmentByTag("emotion_dialog");
            RecyclerView templates = sheet.requireView().findViewById(R.id.sticker_rv);
            // With six templates, the list has 7 children, the photo tile plus six template rows.
            // Child 6 is the last template.
            waitFor(() -> templates.getChildCount() == 7
                    && templates.getChildViewHolder(templates.getChildAt(6)) instanceof EmotionStickerAdapter.StickerViewHolder);
            // Another second of main-looper time runs delayed work, such as the scroll to the top,
            // before the error list is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            // The original handler is restored even on failure, so later tests do not collect into
            // this list.
            main.setUncaughtExceptionHandler(before);
        }
        // Comparing against an empty list prints any collected throwables when the test fails.
        assertEquals(List.of(), errors);
    }

    /** The server with n templates; the emotion editor opened through ToolsMakerProcess, as the app opens it; its fragment. */
    private Fragment openEditor(int n) throws Exception {
        File store = backend.store();
        new File(store, "files").mkdirs();
        PackTestConfig.image(new File(store, "files/tpl.png"), 64, 64, Color.BLUE);
        StringBuilder json = new StringBuilder();
        // The comma goes only before entries after the first. For n=2 this gives
        // 'tpl1':{…},'tpl2':{…}, and the single quotes are then turned into double quotes.
        for (int i = 1; i <= n; i++) {
            json.append(i > 1 ? "," : "").append(("'tpl" + i + "':{'id':'tpl" + i + "','original':'{base}/files/tpl.png',"
                    + "'thumbnail':'{base}/files/tpl.png','isTemplate':1,'allowSearch':1,'anim':0,'updateTime':5}").replace('\'', '"'));
        }
        // The braces make a JSON object keyed by template id.
        Files.writeString(new File(store, "stickers.json").toPath(), "{" + json + "}");
        backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsMakerProcess.create().openEmotion(host, "Main");
        EmotionEditorActivity maker = Robolectric.buildActivity(EmotionEditorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return maker.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }
}
