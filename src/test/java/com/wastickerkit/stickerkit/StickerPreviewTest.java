package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity;
import com.bratelio.sticker.moudle.maker.pack.VallaNixActivity;
import floatview.StickerFloatView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * C8: the preview pager launched with a pack's 3 stickers pages through all three, and its strip lists them; its
 * float button opens the pack editor (D6).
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

    /** D6: the preview's float button opens the pack editor on a new pack. */
    @Test
    public void previewsFloatButtonOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerPreviewActivity.launch(app, "a.webp", new ArrayList<>(List.of("a.webp")), null, false, false, "test", 0, 0, null);
        StickerPreviewActivity preview = Robolectric.buildActivity(StickerPreviewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StickerFloatView button = PackTestConfig.find(preview.getWindow().getDecorView(), StickerFloatView.class);
        long t = SystemClock.uptimeMillis();
        button.onTouch(button, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        button.onTouch(button, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));

        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(VallaNixActivity.class.getName(), open.getComponent().getClassName());
        VallaNixActivity editor = Robolectric.buildActivity(VallaNixActivity.class, open).setup().get();
        assertTrue(PackTestConfig.until(() -> editor.findViewById(R.id.make_pack_btn) != null));
    }

}
