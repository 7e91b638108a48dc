package com.wastickerkit.stickerkit;

import static com.wastickerkit.stickerkit.PackTestConfig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import app.sticker6.LocalStickerHelper;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.pack.VallaNixActivity;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorActivity;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity;
import java.io.File;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A local sticker chosen in the mask maker is saved cut to the mask's shape and handed to the save screen; the
 * pack editor's meme button opens the same editor, whose Done saves the meme.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskEditorTest {

    /** A red local sticker, the newest one, which the chooser previews. */
    @Before
    public void redLocalSticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.image(new File(app.getFilesDir(), "sticker_red.webp"), 512, 512, Color.RED);
        LocalStickerHelper.addLocalSticker("sticker_red.webp");
    }

    @Test
    public void chosenStickerIsSavedInTheMaskShape() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsMakerProcess.create().openMask(host, "Main");
        StickerEditorActivity editor = editorThroughChooser(host);
        editor.findViewById(R.id.next_btn).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditorSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals("mask", save.getStringExtra("classification"));
        ArrayList<String> data = save.getStringArrayListExtra("data");
        assertTrue(data.get(0).matches("sticker_mask_[-0-9a-f]{36}\\.webp"));
        Bitmap made = BitmapFactory.decodeFile(new File(app.getFilesDir(), data.get(0)).getPath());
        // the chosen sticker, framed to 512 px and cut to the first mask's shape, among the local stickers
        assertEquals(512, made.getWidth());
        assertEquals(Color.RED, made.getPixel(256, 256));
        assertEquals(0, Color.alpha(made.getPixel(8, 8)));
        assertTrue(LocalStickerHelper.isLocalSticker(data.get(0)));
    }

    /** The pack editor's meme button: its editor saves the meme although it was opened without a maker process, and closes. */
    @Test
    public void memeButtonsEditorSavesTheMeme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VallaNixActivity editor = Robolectric.buildActivity(VallaNixActivity.class).setup().get();
        waitFor(() -> editor.findViewById(R.id.meme_btn) != null);
        editor.findViewById(R.id.meme_btn).performClick();
        StickerEditorActivity meme = editorThroughChooser(editor);
        meme.findViewById(R.id.next_btn).performClick();

        assertTrue(PackTestConfig.until(() -> {
            String[] made = app.getFilesDir().list((dir, name) -> name.startsWith("sticker_meme_"));
            return made.length == 1 && LocalStickerHelper.isLocalSticker(made[0]);
        }));
        assertTrue(PackTestConfig.until(meme::isFinishing)); // back to the pack editor, which takes up the new meme
    }

    /** The chooser that the opener started, past its Next, to the sticker editor that it starts. */
    private static StickerEditorActivity editorThroughChooser(Activity opener) throws Exception {
        StickerEditorChooserActivity chooser = Robolectric.buildActivity(StickerEditorChooserActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        waitFor(() -> chooser.findViewById(R.id.next_btn).isEnabled()); // the newest local sticker is previewed
        chooser.findViewById(R.id.next_btn).performClick();
        waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        StickerEditorActivity editor = Robolectric.buildActivity(StickerEditorActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
