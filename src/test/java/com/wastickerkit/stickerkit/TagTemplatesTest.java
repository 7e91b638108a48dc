/*
 * Seeds three stickers: two templates tagged cat and dog, plus a plain sticker tagged cat. It
 * calls the list's static launch helper from a bare host activity and builds the list activity
 * from the intent the helper started. The test checks that the adapter holds one item, laid out as
 * a single narrow grid cell at position 0. Clicking that cell must start the maker with edit_id
 * "t1".
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import app.feed.view.StickerFeedAdapter;
import com.bratelio.sticker.moudle.main.kitV2.tag.KitMainTagStickerListActivity;
import com.bratelio.sticker.moudle.maker.anim.RalmeLixActivity;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The template stickers of a tag (opened as the tag card's "see more" opens it) come from the server: only the
 * tag's templates; tapping one opens a maker on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagTemplatesTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void listsTheTagsTemplatesAndOpensAMaker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each wrong candidate fails on one criterion: t2 has the wrong tag and s1 lacks
        // isTemplate, so only t1 should be listed.
        backend.signedIn(app, Map.of("stickers", "{"
                + "'t1':{'id':'t1','isTemplate':1,'allowSearch':1,'anim':0,'tags':['cat'],'original':'https://img/t1.webp'},"
                + "'t2':{'id':'t2','isTemplate':1,'allowSearch':1,'anim':0,'tags':['dog'],'original':'https://img/t2.webp'},"
                + "'s1':{'id':'s1','allowSearch':1,'anim':0,'tags':['cat']}}"));
        // The host only exists to call launch; the intent launch starts is read back from the
        // host's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KitMainTagStickerListActivity.launch(host, "Cat", "cat", "card", "Make");
        Activity screen = Robolectric.buildActivity(KitMainTagStickerListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        RecyclerView list = screen.findViewById(R.id.content_list);
        // the 3-column grid lays out the tag's one template (the footer below it)
        assertTrue(PackTestConfig.until(() -> list.getChildCount() >= 2));
        // This counts adapter items rather than child views, so the footer view is not counted.
        assertEquals(1, ((StickerFeedAdapter) list.getAdapter()).getItems().size());
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
        // Narrower than a third of the list means the item fills one grid cell rather than a full
        // row. Example: a 900 px list needs the item under 300 px.
        assertTrue(list.getChildAt(0).getWidth() < list.getWidth() / 3);
        list.getChildAt(0).performClick();
        assertTrue(PackTestConfig.until(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent maker = shadowOf(screen).getNextStartedActivity();
        assertEquals(RalmeLixActivity.class.getName(), maker.getComponent().getClassName());
        assertEquals("t1", maker.getStringExtra("edit_id"));
    }
}
