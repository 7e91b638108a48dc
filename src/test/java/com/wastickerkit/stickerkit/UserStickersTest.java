/*
 * Starts the stub backend, checks the startup config fetch and opens a user's page from a JSON
 * "info" extra. It waits until the sticker list holds s00, then registers an observer that records
 * the thread of every onChanged. The test reports s00, pauses and resumes the page, and waits
 * until s00 is gone and some change was notified. Every notification must have come on the main
 * thread.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import app.list.ListItem;
import app.sticker.feed.OnlineStickerItem;
import app.sticker6.LocalStickerHelper;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A user's page lists the user's published stickers (OnlineStickerFragment); back on the page, it drops a sticker
 * reported meanwhile, telling the list on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class UserStickersTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void resumedPageDropsAReportedStickerOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.start();
        assertTrue(PackTestConfig.startupFetchedRemoteConfig(app));
        ActivityController<UserDetailActivity> page = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent(app, UserDetailActivity.class).putExtra("info", "{\"id\":\"designer\",\"name\":\"Designer\"}")
                        .putExtra("portal", "StickerDetail")).setup();
        RecyclerView list = page.get().findViewById(R.id.sticker_list);
        assertTrue(PackTestConfig.until(() -> stickers(list).contains("s00")));

        // A CopyOnWriteArrayList tolerates the observer adding from one thread while the polling
        // lambda reads from another.
        List<Thread> notified = new CopyOnWriteArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notified.add(Thread.currentThread());
            }
        });
        LocalStickerHelper.reportStickers("s00"); // as the list's report action does
        // Pause then resume drives the page's resume path, where a sticker reported in the
        // meantime is expected to be dropped.
        page.pause().resume();
        assertTrue(PackTestConfig.until(() -> !stickers(list).contains("s00") && !notified.isEmpty()));
        // Duplicates collapse in the set, so any notification from another thread makes it differ
        // from the one-element set.
        assertEquals(Set.of(Looper.getMainLooper().getThread()), new HashSet<>(notified));
    }

    private static List<String> stickers(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // The items are copied before iterating, so a list changing mid-poll does not break the
        // loop. Items that are not OnlineStickerItem, such as footers, are skipped.
        for (ListItem item : new ArrayList<>(((FeedAdapter) list.getAdapter()).getItems())) {
            if (item instanceof OnlineStickerItem) {
                ids.add(((OnlineStickerItem) item).getStickerId());
            }
        }
        return ids;
    }
}
