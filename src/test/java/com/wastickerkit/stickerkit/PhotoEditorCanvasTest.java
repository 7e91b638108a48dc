/*
 * Puts a DrawView into a plain Robolectric activity and gives it a fixed 512x512 size and a solid
 * blue photo of the same size. It then adds a 200x80 red bitmap as a text layer and reads the
 * layer back through the mark queries and getTemplate(). Finally it deletes the focused layer and
 * checks that the queries report nothing.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.yalantis.ucrop.widgets.photoeditor.ColorFill;
import com.yalantis.ucrop.widgets.photoeditor.ColorPreset;
import com.yalantis.ucrop.widgets.photoeditor.DrawView;
import com.yalantis.ucrop.widgets.photoeditor.TextGlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The photo-editor canvas places a text layer (a bitmap the test draws) centred, exports it as a
 * "text" material with its style in getTemplate(), and deletes it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorCanvasTest {

    @Test
    public void textLayerIsPlacedExportedAndDeleted() {
        core.AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawView canvas = new DrawView(activity, null);
        activity.setContentView(canvas);
        // Measure and layout run before setBitmap and addSticker, so the view already has its
        // 512x512 size when the photo and the layer are placed.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(512, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 512, 512);
        Bitmap photo = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        canvas.setBitmap(photo);

        Bitmap text = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        text.eraseColor(Color.RED);
        // The layer gets a red fill, a black glow of 4, a default preset, size 24, centre gravity
        // and id "s1". The template's align and stroke assertions below correspond to the
        // Gravity.CENTER and the TextGlow colour passed here.
        canvas.addSticker(text, "hello", new ColorFill(Color.RED), new TextGlow(Color.BLACK, 4f),
                new ColorPreset(), null, 24f, 0, Gravity.CENTER, "s1");

        assertEquals(1, canvas.getStickerMarkSize());
        assertEquals("hello", canvas.getCurrentFocusStickerMark().getText());
        assertEquals(java.util.Collections.singletonList("hello"), canvas.getTextMarks());
        StickerTemplate template = canvas.getTemplate();
        assertEquals(1, template.getMaterials().size());
        Material layer = template.getMaterials().get(0);
        assertEquals("text", layer.getMaterial());
        assertEquals("hello", layer.getText());
        assertEquals("center", layer.getTextStyle().getAlign());
        // The TextGlow's Color.BLACK comes out as the stroke "#000000".
        assertEquals("#000000", layer.getTextStyle().getStroke());
        // Only the sign of the scale is checked, not its exact value.
        assertTrue(layer.getRegion().getScale() > 0f);

        // The layer just added is the focused one, as the text check above shows, so this removes
        // the only layer.
        canvas.deleteFocusSticker();
        assertEquals(0, canvas.getStickerMarkSize());
        // With no layers left, both getTemplate and getTextMarks return null rather than an empty
        // result.
        assertNull(canvas.getTemplate());
        assertNull(canvas.getTextMarks());
    }
}
