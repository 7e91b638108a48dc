/*
 * Two tests on tag screens served by the stub backend. The first opens the tag list, polls its
 * first RecyclerView for a row showing "#happy", clicks it, checks the started intent targets
 * TagStickerActivity and builds that activity from it. The second seeds two stickers tagged
 * "fruit" and opens the tag's sticker screen with its window visible. It then polls until a
 * RecyclerView inside the pager has at least two children, all of which end above the pager's
 * bottom edge.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bratelio.sticker.moudle.stickers.StickerTagListActivity;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tag list shows the server's tags; tapping "#happy" opens that tag's sticker screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagStickersTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void opensATagsStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of());

        StickerTagListActivity tags = Robolectric.buildActivity(StickerTagListActivity.class).setup().get();
        // A one-element array lets the lambda hand back the found row, since captured locals must
        // be effectively final.
        View[] happy = new View[1];
        assertTrue(PackTestConfig.until(() -> {
            // The list is looked up again on each poll because it may not exist yet; the null
            // check in the loop condition covers that case.
            RecyclerView list = PackTestConfig.find(tags.getWindow().getDecorView(), RecyclerView.class);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                // If several rows match, the last one is kept. With no match the lambda returns
                // false and until keeps polling.
                if (PackTestConfig.shows(list.getChildAt(i), "#happy")) {
                    happy[0] = list.getChildAt(i);
                }
            }
            return happy[0] != null;
        }));
        happy[0].performClick();

        Intent open = shadowOf(tags).getNextStartedActivity();
        assertEquals(TagStickerActivity.class.getName(), open.getComponent().getClassName());
        // Nothing is asserted on the built screen: the test passes as long as create, start and
        // resume with this intent throw nothing.
        Robolectric.buildActivity(TagStickerActivity.class, open).setup();
    }

    /** A tag's sticker screen shows its stickers' cards whole. */
    @Test
    public void showsTheTagsStickerCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of("stickers", "{"
                + "'f1':{'id':'f1','tags':['fruit'],'allowSearch':1,'anim':0,'updateTime':2,'original':'https://img/f1.webp'},"
                + "'f2':{'id':'f2','tags':['fruit'],'allowSearch':1,'anim':0,'updateTime':1,'original':'https://img/f2.webp'}}"));
        Intent open = new Intent(app, TagStickerActivity.class).putExtra("tag", "fruit").putExtra("title", "Fruit");
        // visible() attaches the window, so views are measured and laid out with real positions
        // and heights for the check below.
        TagStickerActivity screen = Robolectric.buildActivity(TagStickerActivity.class, open).setup().visible().get();
        ViewPager pager = screen.findViewById(R.id.sticker_pager_view);
        assertTrue(PackTestConfig.until(() -> {
            // The lambda limits the lookup to a RecyclerView with at least two laid-out children,
            // one per seeded sticker.
            RecyclerView list = PackTestConfig.find(pager, RecyclerView.class, l -> l.getChildCount() >= 2);
            if (list == null) {
                return false;
            }
            int[] pagerAt = new int[2];
            int[] cardAt = new int[2];
            pager.getLocationInWindow(pagerAt);
            for (int i = 0; i < list.getChildCount(); i++) {
                list.getChildAt(i).getLocationInWindow(cardAt);
                // Only bottom edges are compared. Example: pager top 100, height 800, so its
                // bottom is 900. A card at 850 with height 100 ends at 950 and is cut off, so the
                // poll continues.
                if (cardAt[1] + list.getChildAt(i).getHeight() > pagerAt[1] + pager.getHeight()) {
                    return false;
                }
            }
            return true;
        }));
    }
}
