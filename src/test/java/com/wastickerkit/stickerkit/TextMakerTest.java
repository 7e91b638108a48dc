/*
 * Opens the text maker through ToolsMakerProcess from a bare host and builds it from the captured
 * intent. It checks that the input starts with the passed "Hi", replaces the text and clicks the
 * first styled preview. It then reads the saved names under "TextStickerKey" and expects exactly
 * one. That entry must match the name pattern, the file in the files dir must decode to a width of
 * 512, and its info_ pref must contain the typed text.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.EditText;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.text.TextMakerActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import prefs.Prefs;

/** The text maker, opened through the maker router, saves a tapped styled preview as a local text sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextMakerTest {

    @Test
    public void tappedPreviewIsSavedAsATextSticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsMakerProcess.create().openTextMaker(host, "Hi", "Main");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("the router started no text maker", intent);
        TextMakerActivity maker = Robolectric.buildActivity(TextMakerActivity.class, intent).setup().get();
        // Idling runs main-thread work posted during setup, so the input holds its initial text
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        EditText input = maker.findViewById(R.id.text_input);
        assertEquals("Hi", input.getText().toString());
        input.setText("Hello cat");
        maker.findViewById(R.id.text_sticker_btn_0).performClick();

        // The poll's result is not asserted; if nothing was saved, the length check below fails
        // instead.
        PackTestConfig.until(() -> Prefs.getInstance().getStringArray("TextStickerKey").length > 0);
        String[] saved = Prefs.getInstance().getStringArray("TextStickerKey");
        assertEquals(1, saved.length);
        String name = saved[0];
        // The pattern is the prefix, then 32 lowercase hex characters, then .webp.
        assertTrue(name.matches("sticker_text_[0-9a-f]{32}\\.webp"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header into outWidth and outHeight without
        // decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(app.getFilesDir(), name).getPath(), size);
        assertEquals(512, size.outWidth);
        assertTrue(Prefs.getInstance().getString("info_" + name, "").contains("Hello cat"));
    }
}
