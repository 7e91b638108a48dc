/*
 * Puts a text template tagged party in the backend store, starts the backend, opens the mix tool
 * from a bare host activity, types party and taps the first template row. It then checks that
 * exactly one webp file named sticker_ plus 32 hex digits was written to the LandeVan folder in
 * the files dir, and that the sticker detail was started for it with the typed text. Finally it
 * loads the template image through Glide twice, once possibly from the memory cache and once
 * bypassing it, and requires equal pixels. Native graphics mode makes the bitmaps really drawn and
 * compared.
 */
package com.wastickerkit.stickerkit;

import static com.wastickerkit.stickerkit.PackTestConfig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.landeVan.LandeVanActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.pojo.MixSticker;
import com.bumptech.glide.Glide;
import java.io.File;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The mix tool draws typed text on the server's templates; a tapped one is saved as a mix sticker and opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MixToolTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void tappedTemplateWithTheTextBecomesAMixSticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.textTemplate(backend.store(), "\"tags\":[\"party\"],");
        backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsMakerProcess.create().openLandeVan(host, 4);
        // openLandeVan only records the start on the host's shadow; the recorded intent is then
        // used to build the mix tool itself, so it receives the same extras.
        LandeVanActivity maker = Robolectric.buildActivity(LandeVanActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) maker.findViewById(R.id.input)).setText("party");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search waits 500 ms for more typing
        RecyclerView templates = maker.findViewById(R.id.sticker_rv);
        // A visibility of 0 is View.VISIBLE; the wait ends once the first row exists and its text
        // view is shown.
        waitFor(() -> templates.getChildCount() > 0 && templates.getChildAt(0).findViewById(R.id.text).getVisibility() == 0);
        templates.getChildAt(0).findViewById(R.id.click_view).performClick();

        waitFor(() -> shadowOf(maker).peekNextStartedActivity() != null);
        Intent next = shadowOf(maker).getNextStartedActivity();
        File[] made = new File(app.getFilesDir(), "LandeVan").listFiles();
        assertEquals(1, made.length);
        // The name must be sticker_, then 32 lowercase hex digits, then .webp.
        assertTrue(made[0].getName().matches("sticker_[0-9a-f]{32}\\.webp"));
        // the sticker detail opens on the new mix sticker with its text
        assertEquals(StickerDetailActivity.class.getName(), next.getComponent().getClassName());
        // The intent's sticker extra is the file name without its .webp suffix.
        assertEquals(made[0].getName(), next.getStringExtra("sticker") + ".webp");
        assertEquals("party", ((MixSticker) next.getSerializableExtra("landeVanSticker")).getMixText());
        // the text went on a copy: the template's image, as loaded again (from the image cache), is unmarked
        String original = ((MixSticker) next.getSerializableExtra("landeVanSticker")).getSourceOriginal();
        Bitmap again = Glide.with(app).asBitmap().load(original).submit(512, 512).get();
        // sameAs compares pixel data; the first load may come from Glide's memory cache and the
        // second skips it, so a cached template bitmap drawn on in place would differ.
        assertTrue(again.sameAs(Glide.with(app).asBitmap().load(original).skipMemoryCache(true).submit(512, 512).get()));
    }
}
