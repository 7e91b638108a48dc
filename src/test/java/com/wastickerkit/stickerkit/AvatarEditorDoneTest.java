/*
 * Drives the avatar editor against a served backend. Each test starts that backend and opens the
 * editor through the same companion call the template list uses. It then waits on the editor's
 * view model or views while background work finishes. The tests cover three cases: Done saving a
 * 512 px sticker and starting EditorSaveActivity, an unknown template still hiding the loading
 * view, and a random tap under an ad config with zero interval.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import androidx.lifecycle.ViewModelProvider;
import app.toning.EditorViewModel;
import com.bratelio.avatar.ui.editor.RensaLinActivity;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The avatar editor opened from the template list loads the server's template; Done saves a 512 px WebP
 * sticker and opens the save screen with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarEditorDoneTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own Backend; each test
     * still has to call start itself.
     */
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void doneSavesTheStickerAndOpensTheSaveScreen() throws Exception {
        backend.start(); // seeds "avatar0"
        RensaLinActivity editor = openEditor("avatar0");
        EditorViewModel model = new ViewModelProvider(editor).get(EditorViewModel.class);
        PackTestConfig.waitFor(() -> model.getEditorDataLive().getValue() != null);
        // Runs main-looper tasks posted up to one second ahead, so delayed UI work is done before
        // Done's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Done shows over the editor's own layer pages and is tapped as the user does
        assertEquals(android.view.View.VISIBLE, editor.findViewById(R.id.done_button).getVisibility());
        editor.findViewById(R.id.done_button).performClick();
        Intent save = null;
        // Polls for up to 10 seconds: it idles the main looper, then sleeps 20 ms so that
        // background threads can progress, then takes the next started activity. On timeout, save
        // stays null and the next line throws.
        for (long end = System.currentTimeMillis() + 10_000; save == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            save = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals("com.bratelio.sticker.moudle.maker.result.EditorSaveActivity", save.getComponent().getClassName());
        ArrayList<String> data = save.getStringArrayListExtra("data");
        // The first entry of the "data" list is turned into a file path by FileUtils.getFilePath,
        // and the width of the decoded sticker must be 512.
        Bitmap sticker = BitmapFactory.decodeFile(app.util.FileUtils.getFilePath(data.get(0)));
        assertEquals(512, sticker.getWidth());
    }

    @Test
    public void aTemplateTheServerLacksStillEndsTheLoading() throws Exception {
        backend.start(); // seeds "avatar0" only
        // Only "avatar0" is seeded, so this load cannot find its template; the test passes only
        // once loading_view becomes GONE.
        RensaLinActivity editor = openEditor("avatar9");
        PackTestConfig.waitFor(() -> editor.findViewById(R.id.loading_view).getVisibility() == android.view.View.GONE);
    }

    @Test
    public void randomWithAnAdStartButNoIntervalKeepsTheEditorRunning() throws Exception {
        backend.start();
        // Called first so the loader applies its own defaults; the default set next for
        // avatar_ad_common is then the value the editor reads.
        app.config.RemoteConfigLoader.getInstance(); // its own defaults first, then the served config
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(
                "avatar_ad_common", "{\"editor_random\":{\"start\":1,\"interval\":0}}"));
        RensaLinActivity editor = openEditor("avatar0");
        EditorViewModel model = new ViewModelProvider(editor).get(EditorViewModel.class);
        PackTestConfig.waitFor(() -> model.getEditorDataLive().getValue() != null);

        editor.findViewById(R.id.random_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());
    }

    /** Opens the editor on the template as the template list does. */
    private static RensaLinActivity openEditor(String templateId) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The companion builds the same Intent the template list sends, and it is captured from
        // the plain host activity to start the editor.
        RensaLinActivity.Companion.startRensaLin(list, templateId, "Template");
        return Robolectric.buildActivity(RensaLinActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }
}
