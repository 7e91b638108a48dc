package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.sticker6.ImageRegistry;
import app.sticker6.PackHelper;
import com.bratelio.sticker.moudle.box.PackBoxActivity;
import com.bratelio.sticker.pojo.StickerPack;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Single stickers go into box_separate_1 until it holds 30, the 31st starts box_separate_2; several at once
 * make a box_mix_ pack. The sticker box screen (opened as VallaNixPresenter opens it) pages through the 3 packs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerBoxTest {

    @Test
    public void singleStickersFillTheBoxThenTheNextAndSeveralMakeAMix() throws Exception {
        Application app = madeStickers(33);
        for (int i = 0; i < 30; i++) {
            assertEquals("box_separate_1", ImageRegistry.getPack("made_" + i + ".webp").getIdentifier());
        }
        assertEquals("box_separate_2", ImageRegistry.getPack("made_30.webp").getIdentifier());
        assertTrue(ImageRegistry.buildPack("made_31.webp", "made_32.webp").getIdentifier().startsWith("box_mix_"));
        assertTrue(ImageRegistry.exists("made_32.webp"));

        PackBoxActivity box = Robolectric.buildActivity(PackBoxActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) box.findViewById(R.id.box_container)).getAdapter().getCount());
        assertEquals(app.getString(R.string.main_box), ((TextView) box.findViewById(R.id.pack_box_title)).getText().toString());
    }

    /** A sticker already in a box pack (here a mix) is found there, not added to the current box again. */
    @Test
    public void aStickerInAMixPackIsFoundThere() throws Exception {
        madeStickers(2);
        String mix = ImageRegistry.buildPack("made_0.webp", "made_1.webp").getIdentifier();
        assertEquals(mix, ImageRegistry.getPack("made_0.webp").getIdentifier());
    }

    /** Edit mode on, then a swipe to a page not built yet: that page's stickers show their remove buttons too. */
    @Test
    public void editModeReachesAPageBuiltAfterwards() throws Exception {
        Application app = madeStickers(13);
        ImageRegistry.getPack("made_0.webp");
        for (int i = 1; i < 13; i += 3) { // four mix packs: five pages, one more than the pager builds ahead
            long made = System.currentTimeMillis();
            ImageRegistry.buildPack("made_" + i + ".webp", "made_" + (i + 1) + ".webp", "made_" + (i + 2) + ".webp");
            assertTrue(PackTestConfig.until(() -> System.currentTimeMillis() > made));
        }
        String first = ((StickerPack) PackHelper.getBoxPacks().get(0)).getIdentifier();

        PackBoxActivity box = Robolectric.buildActivity(PackBoxActivity.class).setup().get();
        ViewPager pager = box.findViewById(R.id.box_container);
        assertTrue(PackTestConfig.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5));
        TextView edit = PackTestConfig.find(box.getWindow().getDecorView(), TextView.class,
                v -> app.getString(R.string.menu_edit).contentEquals(v.getText()));
        edit.performClick();
        pager.setCurrentItem(0, false);
        assertTrue(PackTestConfig.until(() -> pager.findViewWithTag(first) instanceof RecyclerView
                && ((RecyclerView) pager.findViewWithTag(first)).findViewHolderForAdapterPosition(0) != null));
        View remove = ((RecyclerView) pager.findViewWithTag(first)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.remove_btn);
        assertEquals(View.VISIBLE, remove.getVisibility());
    }

    /** Starts the app's packs and writes the made stickers made_0.webp to made_(count - 1).webp. */
    private static Application madeStickers(int count) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        PackHelper.downloadDefaultStickers();
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = app.openFileOutput("made_0.webp", 0)) {
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        for (int i = 1; i < count; i++) {
            Files.copy(app.getFileStreamPath("made_0.webp").toPath(), app.getFileStreamPath("made_" + i + ".webp").toPath());
        }
        return app;
    }
}
