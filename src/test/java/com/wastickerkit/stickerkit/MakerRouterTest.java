/*
 * Tests that the maker run object starts the right screen for each route and passes the run, its
 * flags and the route's extras along with it. Every route is called on a plain host activity. The
 * private helper opened then takes the intent the host started and checks its class and its
 * "portal" extra. Because that helper takes the intent off the host's queue, the next check only
 * sees the next start. One case rebuilds the run from a Parcel to show its flags survive. Another
 * idles the main looper before it looks up the gallery sheet by its fragment tag.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bratelio.sticker.moudle.maker.Material;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The maker router opens the animated-text tool with its portal and the run (flags) it carries; each of its
 * other routes starts the screen it names (the tools that have a job test of their own are opened there).
 */
@RunWith(RobolectricTestRunner.class)
public class MakerRouterTest {

    @Test
    public void openObteniaStartsTheStyleListWithTheRun() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The two flag values are separate bits, so adding both gives 4 | 256 = 260. The later
        // hasFlags and getFlags checks are traced against that.
        ToolsMakerProcess run = ToolsMakerProcess.create().addFlags(4).addFlags(256).withSuffix("Tab");

        run.openObtenia(host, "Main");

        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("the router started no screen", next);
        assertEquals("com.bratelio.sticker.moudle.maker.obtenia.ObteniaListActivity", next.getComponent().getClassName());
        assertEquals("Main", next.getStringExtra("portal"));

        // The run travels to the next screen as a Parcelable and keeps its flags.
        Parcel parcel = Parcel.obtain();
        // The run is written and read back through a real Parcel, so its Parcelable code runs
        // rather than the same object being handed over.
        parcel.writeParcelable(next.getParcelableExtra("process"), 0);
        // Writing leaves the Parcel's position at the end of the data; rewinding to 0 is needed,
        // or readParcelable would read from past the written bytes.
        parcel.setDataPosition(0);
        ToolsMakerProcess received = parcel.readParcelable(ToolsMakerProcess.class.getClassLoader());
        parcel.recycle();
        assertTrue(received.hasFlags(4));
        assertTrue(received.hasFlags(256));
        // Flag 1 was never added, so hasFlags(1) is false. This shows that hasFlags tests the
        // given bit, not just whether any flag is set.
        assertFalse(received.hasFlags(1));
        assertEquals(4 | 256, received.getFlags());
    }

    @Test
    public void eachRouteStartsTheScreenItNames() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsMakerProcess run = ToolsMakerProcess.create();
        String pkg = "com.bratelio.sticker.";

        run.openEmojiEditor(host, "t1", "List");
        // opened consumes the started intent, so the Unity route checked below cannot be mistaken
        // for this one.
        Intent next = opened(host, "com.bratelio.avatar.ui.editor.RensaLinActivity", "List");
        assertEquals("emoji_maker", next.getStringExtra("type"));
        assertEquals("t1", next.getStringExtra("templateId"));
        run.openUnityEmoji(host, "t1", "Header");
        // the Unity editor opens once its template's download has ended (here it fails: no server)
        PackTestConfig.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals("emoji_maker", opened(host, "com.bratelio.avatar.ui.editorUnity.AvatarUnityActivity", "Header").getStringExtra("type"));

        run.openSimpleMaker(host, "Make", "Make");
        opened(host, pkg + "maker.crop.simple.SimpleMakerActivity", "Make");
        Uri photo = Uri.parse("file:///sdcard/cat.png");
        run.openSimpleMakerWithUri(host, photo, "camera", "Camera");
        next = opened(host, pkg + "maker.crop.simple.SimpleMakerActivity", "Camera");
        assertEquals(photo, next.getParcelableExtra("intent_media_uri"));
        assertEquals("camera", next.getStringExtra("classification"));

        // the DIY maker on an image path, with the text style it carries
        Material style = Material.createDefault();
        // The DIY route is given a file path, not a Uri. The path, the style and the tags are each
        // read back as their own extras below.
        run.openMaterialSticker(host, null, "file:///sdcard/cat.png", style, "cat", "Tab", List.of("cute"));
        next = opened(host, pkg + "moudle.maker.anim.RalmeLixActivity", "Tab");
        assertEquals("file:///sdcard/cat.png", next.getStringExtra("path"));
        assertEquals(style, next.getSerializableExtra("anim_maker_text"));
        assertEquals(List.of("cute"), next.getStringArrayListExtra("tags"));

        ArrayList<String> made = new ArrayList<>(List.of("file:///sdcard/made.webp"));
        run.openEditorSave(host, made, new ArrayList<>(), new ArrayList<>(), "cat", "Text");
        assertEquals(made, opened(host, pkg + "moudle.maker.result.EditorSaveActivity", "Text").getStringArrayListExtra("data"));
    }

    @Test
    public void aTagOpensTheToolItNamesAndOnlyThat() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // openRecommended is called on CREATOR. Its boolean reports whether the tag named a tool
        // it could open.
        assertTrue(ToolsMakerProcess.CREATOR.openRecommended(host, "Meme", "MainTag"));
        opened(host, "com.bratelio.sticker.moudle.maker.meme.MEMEActivity", "MainTag");
        // For a tag that names no tool it returns false, and the next line checks that no screen
        // was started at all.
        assertFalse(ToolsMakerProcess.CREATOR.openRecommended(host, "cats", "MainTag"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void galleryRouteShowsTheGallerySheetWithTheRun() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToolsMakerProcess.create().addFlags(4).openGalleryFromActivity(host, "QuitAD");
        // Idling the main looper runs whatever the route posted, such as a pending fragment
        // transaction, so the sheet is in the manager before it is looked up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Fragment sheet = host.getSupportFragmentManager().findFragmentByTag("GalleryContentFragment");
        assertNotNull("no gallery sheet", sheet);
        assertEquals("app.gallery.GalleryContentFragment", sheet.getClass().getName());
        assertEquals("QuitAD", sheet.requireArguments().getString("portal"));
        // The run comes back from the sheet's arguments as a Parcelable and still carries flag 4.
        assertTrue(((ToolsMakerProcess) sheet.requireArguments().getParcelable("process")).hasFlags(4));
    }

    /** The screen the host started next: its class and the portal it was opened from. */
    private static Intent opened(Activity host, String screen, String portal) {
        // getNextStartedActivity removes the intent from the host's queue; null means the route
        // started nothing.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("the router started no " + screen, next);
        assertEquals(screen, next.getComponent().getClassName());
        assertEquals(portal, next.getStringExtra("portal"));
        return next;
    }
}
