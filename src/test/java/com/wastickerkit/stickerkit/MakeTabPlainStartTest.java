package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.bratelio.sticker.moudle.maker.text.TextMakerActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubserver.ReplacementServer;

/**
 * The Make cards feed on a plain start: MainApplication against the replacement server, whose first start seeds remote config (no
 * values set here); the startup's remote config fetch brings the Make tab's tiles, and the "text" tile opens its maker;
 * the tag card ("Cats") and the emoji card ("Emoji") show the items the server's seeded store holds for their tags;
 * with the server down, the emoji card's failed request raises no error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MakeTabPlainStartTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void makeTabShowsTheServersTiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReplacementServer server = backend.start();
        assertTrue(PackTestConfig.startupFetchedRemoteConfig(app));
        FragmentActivity activity = MakeCardsTest.openMakeTab(app);

        RecyclerView cards = activity.findViewById(R.id.rv);
        assertTrue(PackTestConfig.until(() -> cards.getChildCount() > 0));
        cards.getChildAt(0).performClick(); // the "text" tile
        assertTrue(PackTestConfig.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(TextMakerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        for (int list : new int[] {R.id.rv_103, R.id.rv_105}) {
            assertTrue(PackTestConfig.until(() -> {
                cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
                RecyclerView items = cards.findViewById(list);
                return items != null && items.getAdapter() != null && items.getAdapter().getItemCount() > 0;
            }));
        }

        // with the server down, a new Make tab's emoji card raises no error
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        server.stop();
        RecyclerView offline = MakeCardsTest.openMakeTab(app).findViewById(R.id.rv);
        assertTrue(PackTestConfig.until(() -> {
            offline.scrollBy(0, 2000);
            return offline.findViewById(R.id.rv_105) != null;
        }));
        long end = System.currentTimeMillis() + 2000;
        PackTestConfig.until(() -> !uncaught.isEmpty() || System.currentTimeMillis() > end);
        assertEquals(List.of(), uncaught);
    }
}
