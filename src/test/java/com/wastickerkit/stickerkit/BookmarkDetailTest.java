/*
 * Checks that BookmarkDetailActivity, started by bookmark id, loads that bookmark's stickers from
 * the local backend into its view model. The test builds the started activity from the intent
 * recorded on a plain caller activity. It then reads the ids straight from the view model's
 * preview flow instead of from views.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import app.bookmark.BookmarkDetailViewModel;
import app.bookmark.BookmarkDetailViewModelFactory;
import com.bratelio.sticker.moudle.main.bookmark.BookmarkDetailActivity;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bookmark detail screen (started by id) loads the bookmark's stickers from the server for its grid. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDetailTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void bookmarkScreenLoadsItsStickers() throws Exception {
        backend.start(); // seeds "bookmark0"
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is recorded on the caller's shadow and then used to build the screen.
        BookmarkDetailActivity.start(caller, "bookmark0", "Mine");
        FragmentActivity screen = Robolectric.buildActivity(BookmarkDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // the page's own view model (same owner, factory and key as the page asks for)
        BookmarkDetailViewModel model = new ViewModelProvider(screen, new BookmarkDetailViewModelFactory("bookmark0"))
                .get(BookmarkDetailViewModel.class);
        // until's result is ignored; the assertion that follows reports a list that never fills.
        PackTestConfig.until(() -> ids(model).size() >= 2);
        assertEquals(List.of("s00", "s11"), ids(model));
    }

    private static List<String> ids(BookmarkDetailViewModel model) {
        // Reads the flow's current value only, and sorts the ids so the server's order does not
        // matter.
        return model.getPreviewsFlow().getValue().stream().map(s -> s.getId()).sorted().collect(Collectors.toList());
    }
}
