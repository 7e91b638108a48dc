/*
 * Creates a local pack on a background executor, then hosts the Packs page fragment in a bare
 * activity and polls for up to ten seconds until a TextView showing the pack's name appears. Each
 * poll advances the paused main looper, sleeps briefly so background work can post its results,
 * and measures and lays out the tree, since a RecyclerView binds its rows only during layout. The
 * recursive finder then walks the tree depth-first.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.sticker6.PackHelper;
import java.time.Duration;
import java.util.concurrent.Executors;
import mine.MinePacksFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pack the user created (as "create pack" makes it) is listed in the Mine tab's Packs > Created page. */
@RunWith(RobolectricTestRunner.class)
public class MinePacksTest {

    @Test
    public void createdPackIsListed() throws Exception {
        // "create pack" saves it off the main thread
        assertNotNull(Executors.newSingleThreadExecutor().submit(() -> PackHelper.createLocalPack("My Pack", "Me", false)).get());
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MinePacksFragment()).commitNow(); // the Mine tab's Packs page
        View root = main.findViewById(android.R.id.content);
        TextView name = null;
        // The loop stops as soon as the name is found or the ten-second deadline passes; on
        // timeout name stays null and the assertion below fails.
        for (long end = System.currentTimeMillis() + 10_000; name == null && System.currentTimeMillis() < end; ) {
            // idleFor runs main-looper tasks due within the next 100 ms, and the short real sleep
            // gives background threads time to post to it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Without an exact measure and layout the list binds no rows, so the name would never
            // be found; 1080 by 2000 pixels gives a phone-sized screen.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2000);
            name = find(root, "My Pack");
        }
        assertNotNull(name);
    }

    /**
     * Depth-first, returns the first TextView whose text equals the string, or null if none does;
     * contentEquals compares against the CharSequence, so styled text matches too.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
