package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.maker.text.TextMakerActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Make cards feed on a plain start: MainApplication against the replacement server, whose first start seeds remote config (no
 * values set here); the startup's remote config fetch brings the Make tab's tiles, and the "text" tile opens its maker;
 * the tag card ("Cats") and the emoji card ("Emoji") show the items the server's seeded store holds for their tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MakeTabPlainStartTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void makeTabShowsTheServersTiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.start();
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
    }
}
