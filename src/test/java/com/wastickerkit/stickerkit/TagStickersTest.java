package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.stickers.StickerTagListActivity;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * C5: the tag list shows the server's tags; tapping "#happy" opens that tag's sticker screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagStickersTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void opensATagsStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of());

        StickerTagListActivity tags = Robolectric.buildActivity(StickerTagListActivity.class).setup().get();
        View[] happy = new View[1];
        assertTrue(PackTestConfig.until(() -> {
            RecyclerView list = PackTestConfig.find(tags.getWindow().getDecorView(), RecyclerView.class);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (PackTestConfig.shows(list.getChildAt(i), "#happy")) {
                    happy[0] = list.getChildAt(i);
                }
            }
            return happy[0] != null;
        }));
        happy[0].performClick();

        Intent open = shadowOf(tags).getNextStartedActivity();
        assertEquals(TagStickerActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(TagStickerActivity.class, open).setup();
    }
}
