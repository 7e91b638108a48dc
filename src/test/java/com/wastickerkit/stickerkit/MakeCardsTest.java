/*
 * Drives the Make tab against a fake backend and a remote config that lists two cards: a style-100
 * tool tile titled "text" and a style-103 card for the tag "cat". The backend serves one template,
 * t1, tagged cat. The test waits for both cards and for the tag card's inner list to hold that one
 * template. It then checks that the tile opens TextMakerActivity and that "see more" opens the tag
 * list with tag "cat".
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import com.bratelio.sticker.moudle.main.kitV2.tag.KitMainTagStickerListActivity;
import com.bratelio.sticker.moudle.maker.text.TextMakerActivity;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main screen's Make tab shows the cards that remote config lists (kit_center_new_list): a tool tile shows
 * its title and opens its maker; a tag card lists the tag's templates from the server and its "see more" opens the tag's template list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w411dp-h891dp")
public class MakeCardsTest {
    /**
     * The fake backend is a JUnit rule, so it is set up around each test.
     */
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void cardsOpenTheirMakerAndTagList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The single sticker t1 is a template carrying the tag "cat", which is the tag the second
        // card below asks for.
        backend.signedIn(app, Map.of("stickers", "{"
                + "'t1':{'id':'t1','isTemplate':1,'allowSearch':1,'anim':0,'tags':['cat'],'original':'https://img/t1.webp'}}"));
        MakeCenterTest.remoteConfig("kit_center_new_list", "[{'title':'text','style':100,'img':'https://img/text.png','portal':'Text'},"
                + "{'title':'Cats','style':103,'tag':'cat','portal':'CatTag'}]");
        // The startup provider runs by hand before the activity is built, because Robolectric does
        // not open it on its own.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        FragmentActivity activity = openMakeTab(app);

        RecyclerView cards = activity.findViewById(R.id.rv);
        // The cards arrive after the config is read, so the test polls until the list has exactly
        // the two configured cards.
        assertTrue(PackTestConfig.until(() -> cards.getChildCount() == 2));
        RecyclerView tagList = cards.getChildAt(1).findViewById(R.id.rv_103);
        // The tag card fills its inner list from the backend separately, and it should end with
        // only t1.
        assertTrue(PackTestConfig.until(() -> tagList.getAdapter().getItemCount() == 1));
        // The config gives the title as "text", and the tile is expected to show "Text".
        assertEquals("Text", ((TextView) cards.getChildAt(0).findViewById(R.id.title)).getText().toString());

        cards.getChildAt(0).performClick();
        // The tile may start its maker after a delay, so the test peeks until a start is recorded
        // without consuming it. The next line then takes it.
        assertTrue(PackTestConfig.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(TextMakerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View seeMore = cards.getChildAt(1).findViewById(R.id.see_more);
        seeMore.performClick();
        // Consuming the maker's start above makes this read return the start triggered by "see
        // more".
        Intent tagScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(KitMainTagStickerListActivity.class.getName(), tagScreen.getComponent().getClassName());
        // The tag extra carries the card's configured tag, "cat".
        assertEquals("cat", tagScreen.getStringExtra("tag"));
    }

    /** The main screen, turned to its Make tab by a tap on the bottom bar's centre button. */
    static FragmentActivity openMakeTab(Application app) {
        // The main screen is built with an explicit intent and idled so its pager and bottom bar
        // are in place before the tap.
        FragmentActivity activity = Robolectric.buildActivity(KitMainActivity.class,
                new Intent(app, KitMainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The bottom bar's centre button switches to the Make tab, and the following idle lets
        // that tab's fragment come up.
        activity.findViewById(R.id.add_btn_no_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
