/*
 * Drives the meme maker from start to end against the replacement server. The server's store is
 * seeded with one text template before the server starts. The meme route's intent then builds the
 * maker activity. The test waits until the first template cell shows its text label, types a
 * caption and idles the looper past the search delay. After waiting for a labelled cell again, it
 * taps the first template. It then checks the one file saved under MEMETool: its name pattern, its
 * 512 px size and text pixels on row 420. Last, it checks the detail screen's intent that names
 * this sticker and carries the caption.
 */
package com.wastickerkit.stickerkit;

import static com.wastickerkit.stickerkit.PackTestConfig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.meme.MEMEActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.pojo.MixSticker;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Typed text labels the server's meme templates; a tapped one is saved as a meme sticker and opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemeMakerTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void tappedTemplateWithTheTextBecomesAMemeSticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.textTemplate(backend.store(), "");
        backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsMakerProcess.create().openMeme(host, "Main");
        MEMEActivity maker = Robolectric.buildActivity(MEMEActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView templates = maker.findViewById(R.id.sticker_rv);
        // getVisibility() == 0 is View.VISIBLE, so the first cell counts as labelled only when its
        // text view is shown.
        BooleanSupplier labelled = () -> templates.getChildCount() > 0 && templates.getChildAt(0).findViewById(R.id.text).getVisibility() == 0;
        waitFor(labelled);
        ((EditText) maker.findViewById(R.id.input)).setText("Monday again");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search waits 500 ms for more typing
        // The typed text triggers a new search, so the list is waited on again before its first
        // cell is tapped.
        waitFor(labelled);
        templates.getChildAt(0).findViewById(R.id.click_view).performClick();

        waitFor(() -> shadowOf(maker).peekNextStartedActivity() != null);
        Intent next = shadowOf(maker).getNextStartedActivity();
        // Exactly one file in the MEMETool directory means the tap saved one sticker.
        File[] made = new File(app.getFilesDir(), "MEMETool").listFiles();
        assertEquals(1, made.length);
        // The name is "sticker_" plus 32 lowercase hex digits and the .webp extension.
        assertTrue(made[0].getName().matches("sticker_[0-9a-f]{32}\\.webp"));
        // the 256 px template is scaled to the 512 px sticker, so the text laid out for 512 px (cy 420) is on it
        android.graphics.Bitmap sticker = android.graphics.BitmapFactory.decodeFile(made[0].getPath());
        assertEquals(512, sticker.getWidth());
        boolean text = false;
        // Row 420 is scanned from the left across the 512 columns, and the loop stops at the first
        // pixel whose red channel is above 200.
        for (int x = 0; x < 512 && !text; x++) {
            text = android.graphics.Color.red(sticker.getPixel(x, 420)) > 200;
        }
        assertTrue("the text is drawn on the sticker", text);
        // the sticker detail opens on the new meme sticker with its text
        assertEquals(StickerDetailActivity.class.getName(), next.getComponent().getClassName());
        // The "sticker" extra is the file name without its ".webp" extension.
        assertEquals(made[0].getName(), next.getStringExtra("sticker") + ".webp");
        assertEquals("Monday again", ((MixSticker) next.getSerializableExtra("landeVanSticker")).getMixText());
    }
}
