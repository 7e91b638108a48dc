/*
 * Checks that the Emoji tab lists the server's templates and that a tap opens the editor. The test
 * signs in against the backend with no extra data, then hosts TemplateListFragment in a
 * FrameLayout inside a bare FragmentActivity. Templates load asynchronously. PackTestConfig.until
 * polls both for rows and for the started intent, and each result is asserted, so a timeout fails
 * the test instead of passing silently. It expects exactly one template and an editor intent
 * carrying templateId avatar0.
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
import app.kit.gallery.TemplateListFragment;
import com.bratelio.avatar.ui.editor.RensaLinActivity;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Make center's Emoji tab lists the server's emoji (avatar) templates; tapping one opens the emoji
 * editor on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiTemplatesTabTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void listsTheServersEmojiTemplatesAndOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // replace needs a container id, and generateViewId gives one that no layout resource uses.
        root.setId(View.generateViewId());
        activity.setContentView(root);
        // commitNow, not commit, so the fragment's view, including recycler_view, exists for the
        // findViewById that follows.
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), TemplateListFragment.Companion.newInstance())
                .commitNow();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(PackTestConfig.until(() -> list.getChildCount() >= 1));
        assertEquals(1, list.getAdapter().getItemCount()); // the one seeded avatar template
        list.getChildAt(0).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can still take it on the next
        // line.
        assertTrue(PackTestConfig.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent maker = shadowOf(activity).getNextStartedActivity();
        assertEquals(RensaLinActivity.class.getName(), maker.getComponent().getClassName());
        assertEquals("avatar0", maker.getStringExtra("templateId"));
    }
}
