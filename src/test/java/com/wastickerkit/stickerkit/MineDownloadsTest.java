package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.mine.adapter.MineStickersAdapter;
import app.sticker6.LocalStickerHelper;
import com.google.android.material.tabs.TabLayout;
import java.time.Duration;
import mine.MineStickersFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stickers downloaded from the online lists (as the sticker detail marks them) fill the Mine tab's Stickers > Downloaded grid,
 * which reloads each time its tab is selected (only the current page is resumed, as in ViewPager2).
 */
@RunWith(RobolectricTestRunner.class)
public class MineDownloadsTest {

    @Test
    public void downloadedStickersFillTheGrid() throws Exception {
        LocalStickerHelper.markOnlineStickerDownloaded("s00");
        LocalStickerHelper.markOnlineStickerDownloaded("s11");
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineStickersFragment()).commitNow(); // the Mine tab's Stickers page
        View root = main.findViewById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) find(root, TabLayout.class)).getTabAt(1).select(); // "Downloaded"
        RecyclerView grid = null;
        for (long end = System.currentTimeMillis() + 10_000; (grid == null || grid.getAdapter().getItemCount() < 2)
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            grid = (RecyclerView) find(root, MineStickersAdapter.class);
        }
        assertEquals(2, grid.getAdapter().getItemCount());

        // a download made while another tab is shown appears when "Downloaded" is selected again
        TabLayout tabs = (TabLayout) find(root, TabLayout.class);
        tabs.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        LocalStickerHelper.markOnlineStickerDownloaded("s22");
        tabs.getTabAt(1).select();
        RecyclerView downloaded = grid;
        PackTestConfig.waitFor(() -> downloaded.getAdapter().getItemCount() == 3);
    }

    /** The first view of that class, or the first RecyclerView whose adapter is of that class. */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view) || view instanceof RecyclerView && type.isInstance(((RecyclerView) view).getAdapter())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
