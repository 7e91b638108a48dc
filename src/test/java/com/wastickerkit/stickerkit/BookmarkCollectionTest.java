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
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** G13: a bookmark link loads the collection from the server and opens its screen: author header and its stickers, each cell drawing its picture. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkCollectionTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void bookmarkOpensWithAuthorAndStickers() throws Exception {
        backend.start(); // seeds "bookmark0"
        Application app = RuntimeEnvironment.getApplication();
        ContentOpener.openBookmarkAsync(app, "bookmark0", "Link");
        Intent intent = null;
        for (long end = System.currentTimeMillis() + 10_000; intent == null && System.currentTimeMillis() < end; ) {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        assertEquals("Sticker Designer", ((TextView) screen.findViewById(R.id.tv_bookmark_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.detail_bookmark_list);
        PackTestConfig.until(() -> stickers(list).size() >= 2);
        assertEquals(List.of("s00", "s11"), stickers(list));
        // each sticker cell draws its picture
        assertTrue(PackTestConfig.until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 2000);
            ImageView preview = PackTestConfig.find(list, ImageView.class, v -> v.getId() == R.id.sticker_preview);
            return preview != null && preview.getHeight() > 0 && preview.getDrawable() != null;
        }));
    }

    private static List<String> stickers(RecyclerView list) {
        return ((FeedAdapter) list.getAdapter()).getItems().stream().filter(i -> i instanceof OnlineStickerItem)
                .map(i -> ((OnlineStickerItem) i).getId()).sorted().collect(Collectors.toList());
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
