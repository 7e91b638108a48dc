package com.wastickerkit.stickerkit;

import static com.wastickerkit.stickerkit.PackTestConfig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.emotion.EmotionEditorActivity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import prefs.Prefs;

/** E4: the emotion maker saves a template with its caption as an emotion sticker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmotionMakerTest {

    @Test
    public void tappedCaptionedTemplateIsSavedAsAnEmotionSticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsMakerProcess.create().openEmotion(host, "Main");
        EmotionEditorActivity maker = Robolectric.buildActivity(EmotionEditorActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the template sheet opens first: pick the first bundled template (after the photo tile)
        Fragment editor = maker.getSupportFragmentManager().findFragmentById(R.id.main_container);
        Fragment sheet = editor.getChildFragmentManager().findFragmentByTag("emotion_dialog");
        RecyclerView templates = sheet.requireView().findViewById(R.id.sticker_rv);
        waitFor(() -> templates.getChildCount() > 1);
        templates.getChildAt(1).performClick();
        waitFor(() -> editor.requireView().findViewById(R.id.preview1).getTag() != null);

        editor.requireView().findViewById(R.id.preview1).performClick();
        waitFor(() -> Prefs.getInstance().getStringArray("EmotionStickerKey").length > 0);
        String name = Prefs.getInstance().getStringArray("EmotionStickerKey")[0];
        assertTrue(name.matches("sticker_emotion_[0-9a-f]{32}\\.webp"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(app.getFilesDir(), name).getPath(), size);
        assertEquals(512, size.outWidth);
        // recorded with the first item's emotion and the template it was made on
        String info = Prefs.getInstance().getString("emotion_info_" + name, "");
        assertTrue(info, info.contains("\"emotion\":\"sad\"") && info.contains("\"templateId\":\"emotion_1\""));
    }
}
