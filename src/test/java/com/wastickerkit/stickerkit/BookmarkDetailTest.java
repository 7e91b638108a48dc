package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import app.bookmark.BookmarkDetailViewModel;
import app.bookmark.BookmarkDetailViewModelFactory;
import com.bratelio.sticker.moudle.main.bookmark.BookmarkDetailActivity;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import prefs.Prefs;
import stubserver.ReplacementServer;

/** G12: the bookmark detail screen (started by id) loads the bookmark's stickers from the server for its grid. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDetailTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bookmarkScreenLoadsItsStickers() throws Exception {
        ReplacementServer server = new ReplacementServer(tmp.newFolder("server")).start(0); // seeds "bookmark0"
        try {
            Prefs.getInstance().put("super_api_host", server.baseUrl());
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            BookmarkDetailActivity.start(caller, "bookmark0", "Mine");
            FragmentActivity screen = Robolectric.buildActivity(BookmarkDetailActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            // the page's own view model (same owner, factory and key as the page asks for)
            BookmarkDetailViewModel model = new ViewModelProvider(screen, new BookmarkDetailViewModelFactory("bookmark0"))
                    .get(BookmarkDetailViewModel.class);
            for (long end = System.currentTimeMillis() + 10_000; ids(model).size() < 2 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertEquals(List.of("s00", "s11"), ids(model));
        } finally {
            server.stop();
        }
    }

    private static List<String> ids(BookmarkDetailViewModel model) {
        return model.getPreviewsFlow().getValue().stream().map(s -> s.getId()).sorted().collect(Collectors.toList());
    }
}
