package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import app.activity.ContentOpener;
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity;
import com.bratelio.sticker.moudle.detail.pack.HDPackDetailActivity;
import java.util.ArrayList;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * C7: a pack id opened through ContentOpener is looked up on the server, and its detail screen shows the pack's
 * name and its three stickers; a tapped sticker opens the preview pager (C8).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackDetailTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void packIdOpensItsDetail() throws Exception {
        HDPackDetailActivity screen = openPack0();
        assertTrue(PackTestConfig.shows(screen.getWindow().getDecorView(), "cat pack"));
    }

    /** C8: a tapped sticker opens the preview pager over the pack's three stickers, on the tapped one. */
    @Test
    public void aTappedStickerOpensThePreviewPager() throws Exception {
        HDPackDetailActivity screen = openPack0();
        ((RecyclerView) screen.findViewById(R.id.content_rv)).getChildAt(1).performClick();

        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(StickerPreviewActivity.class.getName(), open.getComponent().getClassName());
        ArrayList<String> stickers = open.getStringArrayListExtra("stickers");
        assertEquals(3, stickers.size());
        assertEquals(stickers.get(1), open.getStringExtra("sticker"));
        StickerPreviewActivity preview = Robolectric.buildActivity(StickerPreviewActivity.class, open).setup().get();
        PackTestConfig.waitFor(() -> preview.findViewById(R.id.sticker_pager_group) != null);
        assertEquals(3, ((RecyclerView) preview.findViewById(R.id.sticker_pager_group)).getAdapter().getItemCount());
    }

    /** The server's pack0 opened by id, its three stickers listed. */
    private HDPackDetailActivity openPack0() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of());

        ContentOpener.openPackIdAsync(app, "pack0", "test");
        PackTestConfig.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HDPackDetailActivity.class.getName(), open.getComponent().getClassName());

        HDPackDetailActivity screen = Robolectric.buildActivity(HDPackDetailActivity.class, open).setup().get();
        RecyclerView stickers = screen.findViewById(R.id.content_rv);
        PackTestConfig.waitFor(() -> stickers.getChildCount() == 3);
        return screen;
    }
}
