/*
 * With the local test backend running and a signed-in Mine screen, uploads a made pack, switches
 * to the Packs tab, opens that row's menu and taps Turn private, then checks the toast, the pack
 * as the server stores it, and the lock on the row. A default uncaught-exception handler collects
 * whatever is thrown on any thread during the run, so a failure in the request's callback fails
 * the test through the final empty-list check. The earlier handler is put back in finally whatever
 * the outcome.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.sticker.menu.PackMenuAction;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.google.android.material.tabs.TabLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import mine.MinePacksFragment;
import mine.MineV2Fragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Signed in, a made pack uploaded public as Mine uploads one; Mine > Packs > Created, its menu's "Turn private": the
 * server reads it private, the row shows its lock and "Done" shows, with no exception on the request's thread (its answer
 * redraws the list).
 */
@RunWith(RobolectricTestRunner.class)
public class MineTurnPrivateTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void turnPrivateOnAMadePackShowsItsLockAndDone() throws Exception {
        // A copy-on-write list, since the handler may add from a background thread while the test
        // thread reads the list.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            backend.start();
            FragmentActivity main = PackTestConfig.mineSignedIn(backend.store());
            OnlineStickerPack pack = PackUploadTest.upload(PackUploadTest.madePack(main.getApplication()));
            MineV2Fragment mine = (MineV2Fragment) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof MineV2Fragment).findFirst().get();
            ((TabLayout) mine.requireView().findViewById(R.id.tab_layout)).getTabAt(1).select(); // Packs, on Created
            View root = main.findViewById(android.R.id.content);
            // layout runs inside the condition because rows appear only after a measure and layout
            // pass; it always returns true, so it never changes the result.
            assertTrue(PackTestConfig.until(() -> layout(root) && PackTestConfig.shows(root, "Birds")));
            card(root).findViewById(R.id.more_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MinePacksFragment packs = (MinePacksFragment) mine.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof MinePacksFragment).findFirst().get();
            // The menu is a DialogFragment the Packs page shows under this tag, so it is found
            // through that page's child fragment manager, not the activity's.
            DialogFragment menu = (DialogFragment) packs.getChildFragmentManager().findFragmentByTag("mine_sticker_menu");
            menu.requireView().findViewWithTag(PackMenuAction.TURN_PRIVATE).performClick();

            assertTrue(PackTestConfig.until(() -> "Done, your change is saved".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(PackUploadTest.readPack(pack.getIdentifier()).isPrivatePack());
            // Checked after the toast and server assertions, once the answer's redraw has laid the
            // row out again with its lock.
            assertTrue(PackTestConfig.until(() -> layout(root) && card(root).findViewById(R.id.lock).isShown()));
            assertEquals(List.of(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The card of the made pack's row. */
    private static View card(View root) {
        // Climbs from the TextView showing the made pack's name through its parents to the view
        // with the card id, so the menu button and lock are looked up within that one row.
        View view = PackTestConfig.find(root, TextView.class, t -> "Birds".contentEquals(t.getText()));
        while (view.getId() != R.id.card_view) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Lays the screen out at phone size; true. */
    private static boolean layout(View root) {
        // Exact specs force a full measure at phone size, 1080 by 2000 pixels; returning true lets
        // the call be chained with && inside the polling conditions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
        return true;
    }
}
