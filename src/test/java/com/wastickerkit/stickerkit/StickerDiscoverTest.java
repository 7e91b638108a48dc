package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.stickers.StickerDiscoverActivity;
import java.util.Map;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.ReplacementServer;

/**
 * C4: the discover screen opens on its "new" page, which lists the server's newest stickers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerDiscoverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ReplacementServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void listsTheNewestStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = PackTestConfig.signedIn(app, tmp.newFolder("server"), Map.of());

        StickerDiscoverActivity screen = Robolectric.buildActivity(StickerDiscoverActivity.class).setup().get();
        assertTrue(PackTestConfig.until(() ->
                PackTestConfig.find(screen.getWindow().getDecorView(), RecyclerView.class, list -> list.getChildCount() >= 3) != null));
    }
}
