/*
 * Hosts TemplateFragment in a bare FragmentActivity under a FrameLayout with a generated id. The
 * test seeds two templates and one plain sticker and waits for two items and two laid-out rows. It
 * then checks the count is exactly 2, clicks the card in the first row and checks that the maker
 * started on t1.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.kit.gallery.TemplateFragment;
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
 * The Make center's Template tab lists the server's templates (two of its three stickers); tapping one
 * opens a maker on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateTabTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void listsTheServersTemplatesAndOpensAMaker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // s1 has the highest updateTime (3) but no isTemplate, so it must be left out. Between t1
        // (2) and t2 (1), newest-first order puts t1 at the top.
        backend.signedIn(app, Map.of("stickers", "{"
                + "'t1':{'id':'t1','isTemplate':1,'allowSearch':1,'anim':0,'updateTime':2,'original':'https://img/t1.webp'},"
                + "'t2':{'id':'t2','isTemplate':1,'allowSearch':1,'anim':0,'updateTime':1,'original':'https://img/t2.webp'},"
                + "'s1':{'id':'s1','allowSearch':1,'anim':0,'updateTime':3}}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // replace needs a container id. generateViewId gives one that will not clash with ids from
        // the app's layouts.
        root.setId(View.generateViewId());
        activity.setContentView(root);
        // commitNow runs the transaction at once, so the fragment's views exist before
        // findViewById.
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), TemplateFragment.Companion.create())
                .commitNow();

        RecyclerView list = activity.findViewById(R.id.content_rv);
        // The poll waits for both the adapter count and laid-out rows. The exact count on the next
        // line then fails if a third item appears.
        assertTrue(PackTestConfig.until(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2));
        assertEquals(2, list.getAdapter().getItemCount());
        // The click goes to the card_view inside the row rather than to the row's root view.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        assertTrue(PackTestConfig.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent maker = shadowOf(activity).getNextStartedActivity();
        assertEquals(RalmeLixActivity.class.getName(), maker.getComponent().getClassName());
        assertEquals("t1", maker.getStringExtra("edit_id")); // the newest template, first in the list
    }
}
