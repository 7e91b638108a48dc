/*
 * Holds three Robolectric tests of StickerPreviewActivity. Each opens it through its static launch
 * method and then builds the activity from the intent that launch recorded on the application. The
 * first checks that the pager and the strip adapters both hold the three stickers passed in. The
 * second calls the float view's touch handler to reach VallaNixActivity. The third installs a
 * WhatsApp package, writes a real image, taps Download, and feeds WhatsApp's answer back through
 * PackEditorTest.answer before it reads the activation flag from Prefs.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity;
import com.bratelio.sticker.moudle.maker.pack.VallaNixActivity;
import floatview.StickerFloatView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import prefs.Prefs;

/**
 * The preview pager launched with a pack's 3 stickers pages through all three, and its strip lists them; its
 * float button opens the pack editor. With WhatsApp on the phone, Add puts the sticker into the box pack and
 * sends WhatsApp the add request, whose OK reaches the app (the pack counts as activated).
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPreviewTest {

    @Test
    public void pagesThroughTheStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        ArrayList<String> stickers = new ArrayList<>(Arrays.asList("a.webp", "b.webp", "c.webp"));
        // Opens on the second sticker, b.webp. The launch only records an intent on the
        // application, which the next statement takes to build the screen.
        StickerPreviewActivity.launch(app, "b.webp", stickers, null, false, false, "test", 0, 0, null);

        StickerPreviewActivity screen = Robolectric.buildActivity(StickerPreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The pager group may appear only after setup, so it is polled before its adapter is read.
        assertTrue(PackTestConfig.until(() -> screen.findViewById(R.id.sticker_pager_group) != null));
        // Starting on b.webp still leaves all three stickers in the pager, not just the one
        // launched on.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.sticker_pager_group)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.sticker_gallery)).getAdapter().getItemCount());
    }

    /** The preview's float button opens the pack editor on a new pack. */
    @Test
    public void previewsFloatButtonOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerPreviewActivity.launch(app, "a.webp", new ArrayList<>(List.of("a.webp")), null, false, false, "test", 0, 0, null);
        StickerPreviewActivity preview = Robolectric.buildActivity(StickerPreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs the pending main-looper tasks so the float view is attached before the view tree is
        // searched for it.
        shadowOf(Looper.getMainLooper()).idle();
        StickerFloatView button = PackTestConfig.find(preview.getWindow().getDecorView(), StickerFloatView.class);
        long t = SystemClock.uptimeMillis();
        // The handler is called directly with a down and then an up at the same instant and the
        // same point, with no move in between.
        button.onTouch(button, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.onTouch(button, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));

        // The editor is started from the preview activity, so its intent is read from the
        // preview's shadow rather than the application's.
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(VallaNixActivity.class.getName(), open.getComponent().getClassName());
        VallaNixActivity editor = Robolectric.buildActivity(VallaNixActivity.class, open).setup().get();
        assertTrue(PackTestConfig.until(() -> editor.findViewById(R.id.make_pack_btn) != null));
    }

    @Test
    public void addSendsTheBoxPackAndWhatsAppsAnswerArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AddToWhatsAppTest.install(app, "com.whatsapp", null);
        // Writes a 512 by 512 red image under the files directory, so the sticker named in the
        // launch exists on disk.
        PackTestConfig.image(new File(app.getFilesDir(), "made_0.webp"), 512, 512, Color.RED);
        StickerPreviewActivity.launch(app, "made_0.webp", new ArrayList<>(List.of("made_0.webp")), null, false, false, "test", 0, 0, null);
        StickerPreviewActivity preview = Robolectric.buildActivity(StickerPreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        preview.findViewById(R.id.download_btn).performClick();
        // Answers the started add request with RESULT_OK, as WhatsApp would. The activation flag
        // is expected only after this answer.
        PackEditorTest.answer(preview, Activity.RESULT_OK);
        assertTrue(Prefs.getInstance().getBoolean("pack_activated_once", false));
    }
}
