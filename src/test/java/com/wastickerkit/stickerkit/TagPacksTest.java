/*
 * Tests the tag packs screen against the stub backend set up by the Backend rule. open signs in
 * with no seed data of its own and launches the activity for tag "happy". showsTheHappyPack finds
 * the first RecyclerView in the window and polls until its first row shows "happy pack". One test
 * clicks that row and inspects the detail intent. The other recreates the activity and counts its
 * fragments.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.detail.pack.HDPackDetailActivity;
import com.bratelio.sticker.moudle.main.packs.tag.TagPackActivity;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import core.AppContext;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The packs of a tag come from the server (only the seeded pack tagged "happy"); tapping it opens the pack
 * detail with that pack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagPacksTest {
    /**
     * JUnit requires a Rule field to be public; the rule's state is shared by open and the tests.
     */
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void listsTheTagsPacksAndOpensOne() throws Exception {
        TagPackActivity screen = open().get();
        RecyclerView list = showsTheHappyPack(screen);
        list.getChildAt(0).performClick();
        // The click may start the detail screen asynchronously. peekNextStartedActivity is polled
        // because it leaves the intent queued for the getNextStartedActivity call below.
        assertTrue(PackTestConfig.until(() -> shadowOf(screen).peekNextStartedActivity() != null));

        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HDPackDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra carries a string, not the pack. The pack object is fetched from AppContext
        // with that string and must be tagged "happy".
        OnlineStickerPack pack = (OnlineStickerPack) AppContext.get(detail.getStringExtra("trans_pack"));
        assertTrue(pack.getTags().contains("happy"));
    }

    /** A rotation keeps the one restored packs fragment in the screen's container; none is added beside it. */
    @Test
    public void keepsOneListOfPacksAcrossARotation() throws Exception {
        ActivityController<TagPackActivity> controller = open();
        showsTheHappyPack(controller.get());

        // recreate tears down and rebuilds the activity as a configuration change does, so
        // fragments come back from saved state. A second fragment would make the count 2.
        TagPackActivity screen = controller.recreate().get();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        showsTheHappyPack(screen);
    }

    private ActivityController<TagPackActivity> open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty map seeds nothing extra, so the happy pack has to come from the backend's own
        // data.
        backend.signedIn(app, Map.of());
        return Robolectric.buildActivity(TagPackActivity.class,
                new Intent(app, TagPackActivity.class).putExtra("tag", "happy").putExtra("text", "Happy")).setup();
    }

    private static RecyclerView showsTheHappyPack(TagPackActivity screen) throws InterruptedException {
        RecyclerView list = PackTestConfig.find(screen.getWindow().getDecorView(), RecyclerView.class);
        // Checking childCount >= 1 first keeps getChildAt(0) from returning null inside shows.
        assertTrue(PackTestConfig.until(() -> list.getChildCount() >= 1 && PackTestConfig.shows(list.getChildAt(0), "happy pack")));
        return list;
    }
}
