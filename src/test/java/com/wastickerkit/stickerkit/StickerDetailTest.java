package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.activity.ContentOpener;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * C6: the sticker detail, opened through ContentOpener for a server sticker, shows its author and the
 * server's related stickers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerDetailTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void showsTheStickerAndItsRelatedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of());
        ContentOpener.openStickerDetail(app, "s10", null, null, null, true, "test", null);
        assertTrue(PackTestConfig.until(() -> shadowOf(app).peekNextStartedActivity() != null));

        StickerDetailActivity screen = Robolectric.buildActivity(StickerDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(PackTestConfig.until(() -> screen.findViewById(R.id.related_list) != null
                && ((RecyclerView) screen.findViewById(R.id.related_list)).getChildCount() > 0));
        assertTrue(PackTestConfig.until(() -> ((TextView) screen.findViewById(R.id.sticker_author)).getText().toString().equals("Sticker Designer")));
    }
}
