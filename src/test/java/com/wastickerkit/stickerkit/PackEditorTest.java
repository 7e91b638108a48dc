package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.TextView;
import app.sticker6.LocalStickerHelper;
import app.sticker6.PackHelper;
import com.bratelio.sticker.moudle.detail.pack.HDPackDetailActivity;
import com.bratelio.sticker.moudle.maker.pack.VallaNixActivity;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.StickerPack;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * D6: the pack editor preselects the 3 newly made stickers; making the pack stores it with them and opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackEditorTest {

    @Test
    public void makesAPackOfTheNewStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        PackHelper.downloadDefaultStickers();
        for (int i = 0; i < 3; i++) {
            try (FileOutputStream out = app.openFileOutput("made_" + i + ".webp", 0)) {
                Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
            }
            LocalStickerHelper.addLocalSticker("made_" + i + ".webp");
            LocalStickerHelper.insertNewSticker("made_" + i + ".webp");
        }

        VallaNixActivity editor = Robolectric.buildActivity(VallaNixActivity.class).setup().get();
        assertTrue(PackTestConfig.until(() -> editor.findViewById(R.id.sticker_count_tip) != null
                && "3/30".contentEquals(((TextView) editor.findViewById(R.id.sticker_count_tip)).getText())));
        editor.findViewById(R.id.make_pack_btn).performClick();

        assertTrue(PackTestConfig.until(() -> PackStore.getPacks(app).size() == 1));
        StickerPack pack = (StickerPack) ((List<?>) PackStore.getPacks(app)).get(0);
        assertEquals(3, pack.getStickers().size());
        for (int i = 0; i < 3; i++) {
            assertTrue(pack.getStickers().toString().contains("made_" + i + ".webp"));
        }
        assertTrue(PackTestConfig.until(() -> shadowOf(editor).peekNextStartedActivity() != null));
        assertEquals(HDPackDetailActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
