package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * C8: the preview pager launched with a pack's 3 stickers pages through all three, and its strip lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPreviewTest {

    @Test
    public void pagesThroughTheStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        ArrayList<String> stickers = new ArrayList<>(Arrays.asList("a.webp", "b.webp", "c.webp"));
        StickerPreviewActivity.launch(app, "b.webp", stickers, null, false, false, "test", 0, 0, null);

        StickerPreviewActivity screen = Robolectric.buildActivity(StickerPreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(PackTestConfig.until(() -> screen.findViewById(R.id.sticker_pager_group) != null));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.sticker_pager_group)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.sticker_gallery)).getAdapter().getItemCount());
    }
}
