/*
 * Tests the bookmark screens in Robolectric against the local backend that the rule serves, with
 * no real server. openBookmark0 asks ContentOpener to open a bookmark link, and open then idles
 * the main looper until an activity intent is recorded and builds that activity. stickers reads
 * the screen's FeedAdapter and returns the sorted sticker ids, so the checks do not depend on the
 * server's order. Each test calls backend.start() before it opens anything, because starting is
 * what seeds and serves the store; the last test edits the stopped store's files and then starts
 * it again.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.activity.ContentOpener;
import app.sticker.feed.OnlineStickerItem;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.StickerPack;
import app.sticker6.PackHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bookmark link loads the collection from the server and opens its screen: author header and its stickers, each cell drawing its picture. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkCollectionTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own backend and
     * store directory.
     */
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void bookmarkOpensWithAuthorAndStickers() throws Exception {
        backend.start(); // seeds "bookmark0"
        Activity screen = openBookmark0();
        assertEquals("Sticker Designer", ((TextView) screen.findViewById(R.id.tv_bookmark_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.detail_bookmark_list);
        // The result of until is not checked here; the exact assertion below is what fails if the
        // list never fills.
        PackTestConfig.until(() -> stickers(list).size() >= 2);
        assertEquals(List.of("s00", "s11"), stickers(list));
        // each sticker cell draws its picture
        assertTrue(PackTestConfig.until(() -> {
            // Each poll measures and lays the list out at 1080x2000 so its cells get real sizes
            // and the height check can pass; this repeats on every poll because cells can be bound
            // after earlier polls.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 2000);
            ImageView preview = PackTestConfig.find(list, ImageView.class, v -> v.getId() == R.id.sticker_preview);
            return preview != null && preview.getHeight() > 0 && preview.getDrawable() != null;
        }));
    }

    /** Signed in on the Mine tab, a sticker bookmarked in a pack's preview is in the user's collection on the server and on its screen. */
    @Test
    public void aStickerBookmarkedInThePreviewIsInTheUsersCollection() throws Exception {
        backend.start();
        // Signs a user in on the Mine tab against the backend's store, which gives the user id
        // read below.
        PackTestConfig.mineSignedIn(backend.store());
        Application app = RuntimeEnvironment.getApplication();
        // Drains every intent already recorded, so the open call below returns the pack screen and
        // not a screen from startup or sign-in.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens that the start and the sign-in opened
        }
        ContentOpener.openPackIdAsync(app, "pack0", "test");
        Activity pack = open(app);
        RecyclerView cells = pack.findViewById(R.id.content_rv);
        PackTestConfig.waitFor(() -> cells.getChildCount() == 3);
        cells.getChildAt(0).performClick();
        // The cell's click starts the preview from the pack activity, so its intent is read from
        // that activity's shadow and not from the application's.
        Activity preview = Robolectric.buildActivity(StickerPreviewActivity.class, shadowOf(pack).getNextStartedActivity()).setup().get();
        PackTestConfig.waitFor(() -> preview.findViewById(R.id.bookmark_button) != null && preview.findViewById(R.id.bookmark_button).hasOnClickListeners());
        preview.findViewById(R.id.bookmark_button).performClick();

        String user = UserCenter.getInstance().getUserId();
        File bookmarks = new File(backend.store(), "bookmarks.json");
        // The id is matched with its quotes, so a longer id that contains "s00" does not count as
        // a hit.
        PackTestConfig.waitFor(() -> PackTestConfig.read(bookmarks).contains("\"s00\""));
        // The user id is passed where openBookmark0 passes "bookmark0", so this opens the
        // signed-in user's own collection.
        ContentOpener.openBookmarkAsync(app, user, "Link");
        RecyclerView list = open(app).findViewById(R.id.detail_bookmark_list);
        // The list must equal exactly ["s00"], so any sticker besides the bookmarked one also
        // fails the test.
        assertTrue(PackTestConfig.until(() -> stickers(list).equals(List.of("s00"))));
    }

    /** A sticker whose image the server answers with 404 is left out of the pack that "add" builds, not stored as its error body. */
    @Test
    public void addLeavesOutAStickerWhoseImageIsMissing() throws Exception {
        // Starting seeds the store and stopping it at once leaves the files free to edit before
        // anything is served.
        backend.start().stop(); // seeds the store
        File bookmarks = new File(backend.store(), "bookmarks.json");
        JsonObject all = JsonParser.parseString(PackTestConfig.read(bookmarks)).getAsJsonObject();
        JsonArray ids = new JsonArray();
        // s02 is one of the four ids, but its image is deleted below, so the list still shows four
        // stickers while add should keep three.
        for (String id : new String[]{"s00", "s01", "s02", "s10"}) ids.add(id);
        all.getAsJsonObject("bookmark0").add("stickerIds", ids);
        Files.writeString(bookmarks.toPath(), all.toString());
        // The assertion confirms that the seed wrote s02's image, so the missing-image case really
        // happens.
        assertTrue(new File(backend.store(), "files/s02.webp").delete());
        // Serves the edited store, so bookmark0 now lists four stickers and s02's image request
        // gets a 404.
        backend.start();
        PackHelper.downloadDefaultStickers(); // as the first run does
        Activity screen = openBookmark0();
        RecyclerView list = screen.findViewById(R.id.detail_bookmark_list);
        PackTestConfig.waitFor(() -> stickers(list).size() == 4);

        screen.findViewById(R.id.add_btn).performClick();
        List<String> files = new ArrayList<>();
        // files is cleared on each poll, so it holds only the latest snapshot of the pack.
        PackTestConfig.waitFor(() -> {
            files.clear();
            for (Object p : PackStore.getPacks(screen)) {
                StickerPack pack = (StickerPack) p;
                if ("Favourites".equals(pack.getName())) pack.getStickers().forEach(st -> files.add(st.getImageFileName()));
            }
            // The wait ends once s00.webp is stored; the exact list check comes after.
            return files.contains("s00.webp");
        });
        // Sorting in natural order makes the comparison independent of the pack's sticker order.
        files.sort(null);
        assertEquals(List.of("s00.webp", "s01.webp", "s10.webp"), files);
    }

    /** The seeded bookmark's screen, opened from a link. */
    private static Activity openBookmark0() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentOpener.openBookmarkAsync(app, "bookmark0", "Link");
        return open(app);
    }

    /** The screen that the app started last, once it is there. */
    private static Activity open(Application app) throws Exception {
        Intent intent = null;
        // Polls for up to 20 seconds; each round runs the main looper's queued work and then reads
        // the next recorded intent.
        for (long end = System.currentTimeMillis() + 20_000; intent == null && System.currentTimeMillis() < end; ) {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        // A null intent means no screen was started within the time limit.
        assertNotNull(intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Only OnlineStickerItem entries count, so other feed items such as the author header are left
     * out; ids come back sorted.
     */
    private static List<String> stickers(RecyclerView list) {
        return ((FeedAdapter) list.getAdapter()).getItems().stream().filter(i -> i instanceof OnlineStickerItem)
                .map(i -> ((OnlineStickerItem) i).getId()).sorted().collect(Collectors.toList());
    }

    /**
     * Runs what is queued on the main looper, then sleeps 10 ms so worker threads can post their
     * results.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
