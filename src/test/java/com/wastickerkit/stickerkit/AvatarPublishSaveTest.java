/*
 * Runs two Robolectric tests that take an image through the publish screen. Each test starts a
 * bare Activity as the caller and lets AvatarPublishActivity.Launcher.start queue an Intent on it.
 * It then builds AvatarPublishActivity from that captured Intent, so the publish screen gets the
 * extras the launcher put there. The first test clicks save and polls the shadow content resolver
 * for a gallery insert. The second registers a package named com.whatsapp, taps add, answers the
 * started activity with RESULT_OK and waits for the sheet's success frame.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.bratelio.avatar.ui.editor.AvatarPublishActivity;
import java.io.File;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import prefs.Prefs;

/**
 * The avatar the editor made opens the publish page; Save puts it in the gallery (a PNG in Pictures). With
 * WhatsApp on the phone, Add to WhatsApp sends WhatsApp the avatar's box pack, whose OK ends the sheet in success.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarPublishSaveTest {

    /**
     * A new folder for each test, removed afterwards, so the image file of the save test never
     * carries over to another run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveWritesTheAvatarToTheGallery() throws Exception {
        // The image's size and colour do not matter to the assertions below, which check only the
        // insert's URI and relative path.
        File result = PackTestConfig.image(tmp.newFile("avatar.png"), 64, 64, Color.MAGENTA);
        Prefs.getInstance().put("super_man:wa_to_download_enable_status", 1); // the download variant (debug switch)
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        AvatarPublishActivity.Launcher.start(editor, Uri.fromFile(result), null, "Avatar"); // as DonePanelFragment does
        Intent intent = shadowOf(editor).getNextStartedActivity();
        Activity publish = Robolectric.buildActivity(AvatarPublishActivity.class, intent).setup().get();
        // Drains the tasks queued on the main looper during setup before the save button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();

        publish.findViewById(R.id.save_button).performClick();
        ShadowContentResolver resolver = shadowOf(publish.getContentResolver());
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // The insert may happen after the click returns, so it is polled. Every 20 ms the main
        // looper is drained and the list read again, for at most 10 seconds; if nothing arrives,
        // the size assertion below fails with 0.
        for (long end = System.currentTimeMillis() + 10_000; inserts.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            inserts = resolver.getInsertStatements();
        }
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals(Environment.DIRECTORY_PICTURES,
                inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.RELATIVE_PATH));
    }

    @Test
    public void whatsAppsOkEndsTheAddSheetInSuccess() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers a package named com.whatsapp so that, for the publish screen, the app looks
        // installed.
        AddToWhatsAppTest.install(editor.getApplication(), "com.whatsapp", null);
        // Written under the activity's files directory at 512x512, unlike the save test's
        // temporary 64x64 file.
        File result = PackTestConfig.image(new File(editor.getFilesDir(), "avatar.webp"), 512, 512, Color.MAGENTA); // as the editor saves it
        AvatarPublishActivity.Launcher.start(editor, Uri.fromFile(result), null, "Avatar");
        AvatarPublishActivity publish = Robolectric.buildActivity(AvatarPublishActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        View add = publish.findViewById(R.id.add_to_whatsapp);
        // Clicking add before it is shown would not exercise the add flow, so the test waits for
        // it.
        PackTestConfig.waitFor(add::isShown);

        add.performClick();
        // Answers the activity started by the click with RESULT_OK, the reply the add flow waits
        // for.
        PackEditorTest.answer(publish, Activity.RESULT_OK);
        // The sheet is looked up by tag on every poll. It counts only once its view exists and
        // success_frame is VISIBLE, so a sheet that is attached but not yet successful keeps the
        // wait going.
        PackTestConfig.waitFor(() -> {
            Fragment sheet = publish.getSupportFragmentManager().findFragmentByTag("DownloadSheetDialog");
            return sheet != null && sheet.getView() != null
                    && sheet.getView().findViewById(R.id.success_frame).getVisibility() == View.VISIBLE;
        });
    }
}
