/*
 * Runs the simple maker from launch to the add sheet in one test. The launcher's intent is
 * captured from the host activity and replayed to build a real SimpleMakerActivity. The test then
 * polls the fragment managers while the main looper advances. The exported sticker is decoded from
 * the dialog's bundle_uri argument, and its centre pixel is compared with the source colour.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.bratelio.sticker.maker.crop.simple.SimpleCropFragment;
import com.bratelio.sticker.maker.crop.simple.SimpleMakerActivity;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import crop.result.CropResultDialog;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The simple maker opened with a picked photo (the intent its launcher builds) shows the crop screen; Next
 * exports the photo as a WebP sticker and opens the result sheet on it; with WhatsApp on the phone, its Add
 * to WhatsApp sends WhatsApp the add request, whose OK ends the add sheet in success.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleMakerCropTest {

    @Test
    public void nextExportsTheCropToTheResultSheet() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A fake WhatsApp must be present before the flow starts, because the last step waits for
        // the add sheet to reach its success area.
        AddToWhatsAppTest.install(host.getApplication(), "com.whatsapp", null);
        // A 600x400 green photo is not square, so the crop has to cut it, yet its centre stays
        // green whatever part is kept.
        File picked = PackTestConfig.image(new File(host.getCacheDir(), "photo.png"), 600, 400, Color.GREEN);
        // The launcher only starts an intent; the host shadow's next started activity is that
        // intent, and it is used to build the screen.
        SimpleMakerActivity.Companion.launch(host, Uri.fromFile(picked), new ToolsMakerProcess(), "cat", "Test", false);
        SimpleMakerActivity screen = Robolectric.buildActivity(SimpleMakerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Fragment crop = null;
        // Each round advances the looper clock 100 ms and sleeps 20 ms of real time, so work on
        // other threads can also finish. It stops once the crop fragment fills loading_container,
        // giving up after 100 rounds, about 10 s of looper time.
        for (int i = 0; i < 100 && crop == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            crop = screen.getSupportFragmentManager().findFragmentById(R.id.loading_container);
        }
        assertNotNull(crop);
        assertEquals(SimpleCropFragment.class, crop.getClass());

        screen.findViewById(R.id.state_button).performClick();
        CropResultDialog result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // The result dialog is a child of the crop fragment, not of the activity, and is found
            // under the tag crop.result.PackStore.
            result = (CropResultDialog) crop.getChildFragmentManager().findFragmentByTag("crop.result.PackStore");
        }
        assertNotNull(result);
        Uri made = result.requireArguments().getParcelable("bundle_uri");
        Bitmap sticker = BitmapFactory.decodeFile(made.getPath());
        assertNotNull(sticker);
        // Halving the width and height gives the centre whatever size the export has; green there
        // shows the photo's content survived the WebP export.
        assertEquals(Color.GREEN, sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
        // The classification passed to launch, cat, travels through to the dialog's arguments.
        assertEquals("cat", result.requireArguments().getString("bundle_classfication"));

        result.requireView().findViewById(R.id.publish_switch).performClick(); // private: no login asked
        result.requireView().findViewById(R.id.download_button).performClick();
        // Answers WhatsApp's add request with RESULT_OK; the wait then needs the add sheet to
        // exist and its success area to be visible.
        PackEditorTest.answer(screen, Activity.RESULT_OK);
        PackTestConfig.waitFor(() -> AddToWhatsAppTest.sheet(screen.getSupportFragmentManager()) != null
                && AddToWhatsAppTest.sheet(screen.getSupportFragmentManager()).successArea.getVisibility() == View.VISIBLE);
    }
}
