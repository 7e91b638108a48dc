/*
 * Walks SubjectMakerActivity from its first bundled template through to WhatsApp. It registers a
 * package named com.whatsapp, advances the main looper one second, moves on, types a caption and
 * saves. It then reads the new sticker's name from Prefs, finds its pack in ImageRegistry, checks
 * that the chooser wraps an ENABLE_STICKER_PACK intent for that pack, and returns RESULT_OK to the
 * maker.
 */
package com.wastickerkit.stickerkit;

import static com.wastickerkit.stickerkit.PackTestConfig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import app.sticker6.ImageRegistry;
import com.bratelio.sticker.moudle.maker.sticker.SubjectMakerActivity;
import com.bratelio.sticker.pojo.StickerPack;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import prefs.Prefs;

/**
 * A subject template with a caption is saved as a sticker, boxed into a pack and offered to WhatsApp, whose OK
 * reaches the app (the pack counts as activated).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubjectMakerTest {

    @Test
    public void captionedTemplateGoesIntoABoxPackForWhatsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registers the package so the package manager reports it as installed during the save.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);

        SubjectMakerActivity maker = Robolectric.buildActivity(SubjectMakerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first bundled template shows
        maker.findViewById(R.id.next_btn_1).performClick();
        ((EditText) maker.findViewById(R.id.text_area)).setText("Good morning");
        maker.findViewById(R.id.save_btn).performClick();
        // The save completes asynchronously; it counts as done once a start-for-result has been
        // recorded.
        waitFor(() -> shadowOf(maker).peekNextStartedActivityForResult() != null);

        String name = Prefs.getInstance().getStringArray("NewStickerKey")[0];
        // The saved name is sticker_subject_ followed by 32 lowercase hex characters and .webp.
        assertTrue(name.matches("sticker_subject_[0-9a-f]{32}\\.webp"));
        StickerPack box = ImageRegistry.getPack(name);
        assertNotNull(box);
        Intent chooser = shadowOf(maker).getNextStartedActivityForResult().intent;
        // The recorded intent is a chooser, and the WhatsApp request is the intent it wraps under
        // EXTRA_INTENT.
        Intent enable = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals(box.getIdentifier(), enable.getStringExtra("sticker_pack_id"));
        // Delivering RESULT_OK for the chooser plays the part of WhatsApp accepting, after which
        // the activation flag should be set.
        shadowOf(maker).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(Prefs.getInstance().getBoolean("pack_activated_once", false));
    }
}
