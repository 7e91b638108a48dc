package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import com.bratelio.sticker.moudle.maker.result.EditorTagFragment;
import com.calrolin.uikit.widget.TagsEditText;
import com.wastickerkit.stickerkit.R;
import editorsave.TagViewModel;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The editor save's tags step: the result tag screen shows the sticker's tags in the tag editor; a typed word becomes a tag on
 * Done (the screen stays to show it); leaving the screen hands the tags to the activity's tag model that the
 * save screen reads; Done with nothing pending goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditorTagsTest {

    @Test
    public void typedTagReachesTheSaveScreensModel() {
        core.AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);

        EditorTagFragment screen = EditorTagFragment.factory.newInstance("file:///sdcard/made.webp",
                new ArrayList<>(Arrays.asList("cat", "funny")));
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), screen).commitNow();

        TagsEditText tags = activity.findViewById(R.id.tags_view);
        assertEquals(Arrays.asList("cat", "funny"), tags.getTags());

        tags.append("happy");
        activity.findViewById(R.id.done_btn).performClick();
        assertEquals(Arrays.asList("cat", "funny", "happy"), tags.getTags());
        assertFalse(activity.isFinishing());

        controller.pause().stop();
        TagViewModel model = new ViewModelProvider(activity).get(TagViewModel.class);
        assertEquals(Arrays.asList("cat", "funny", "happy"), model.tagsLiveData().getValue());

        controller.start().resume();
        activity.findViewById(R.id.done_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
