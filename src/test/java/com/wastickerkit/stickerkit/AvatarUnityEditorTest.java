/*
 * Drives the path from the Make tab through KitMainActivity to AvatarUnityActivity and on to the
 * save screen. Before the backend starts, the test writes avatarEditors.json into its store, keyed
 * by TemplateListFragment.defaultTemplates(). It also sets Prefs so the kit list has a single tile
 * whose portal is EmojiUnity. At each hand-off between activities, the test takes the started
 * Intent from the shadow and builds the next activity from it. Once the loading view is gone, it
 * checks six controls, then clicks done and decodes the file named by the save activity's data
 * extra.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import com.bratelio.avatar.ui.editorUnity.AvatarUnityActivity;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Make tab's "emojiunity" tile opens the Unity editor on the default emoji template, which the server
 * serves: the template and its components are downloaded first, the editor opens through the UnityPlayer
 * stand-in with each of its controls shown with its word, and Done saves the sticker to the save screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarUnityEditorTest {

    /**
     * Gives the test the store directory to write into and starts the server when start is called
     * below.
     */
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void tileOpensTheUnityEditorAndDoneSaves() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // the default emoji template of the tile: one toned face layer of two components
        Files.writeString(new File(backend.store(), "avatarEditors.json").toPath(), ("{'"
                + app.kit.gallery.TemplateListFragment.defaultTemplates() + "':{'layers':[{'id':'uface','cover':'uface',"
                + "'opt':false,'z':0,'max':1,'playIndex':0,'toning':'skin','components':[{'id':'uface1','lid':'uface',"
                + "'crop':{'w':256,'h':256,'x':0,'y':0}},{'id':'uface2','lid':'uface','crop':{'w':256,'h':256,'x':0,'y':0}}]}],"
                + "'tonings':[{'id':'skin','name':'Skin','colors':[{'id':'dark','colors':[{'color':'#000000','offset':0},"
                + "{'color':'#8D5524','offset':1}]}]}]}}")
                .replace('\'', '"'));
        // Started only after the template file is in the store.
        backend.start();
        prefs.Prefs.getInstance().putBoolean("debug_mode", true);
        // A JSON array of exactly one tile, so the card list below is expected to end up with one
        // child.
        prefs.Prefs.getInstance().put("kit_center_new_list",
                "[{\"title\":\"emojiunity\",\"style\":100,\"img\":\"https://img/unity.png\",\"portal\":\"EmojiUnity\"}]");
        // Creates the androidx startup InitializationProvider under the app's startup authority
        // before the main activity is built.
        Robolectric.setupContentProvider(InitializationProvider.class, application.getPackageName() + ".androidx-startup");
        FragmentActivity main = Robolectric.buildActivity(KitMainActivity.class, new Intent(application, KitMainActivity.class))
                .setup().get();
        // Opens the Make tab's card list, which is then polled until its single tile is laid out.
        main.findViewById(R.id.add_btn_no_select).performClick();
        RecyclerView cards = main.findViewById(R.id.rv);
        assertTrue(PackTestConfig.until(() -> cards.getChildCount() == 1));
        cards.getChildAt(0).performClick();
        // peekNextStartedActivity leaves the Intent queued, so the next line can still take it.
        assertTrue("the editor did not open", PackTestConfig.until(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AvatarUnityActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the captured Intent, so the editor receives the extras the tile put there.
        AvatarUnityActivity editor = Robolectric.buildActivity(AvatarUnityActivity.class, intent).setup().get();
        assertTrue("the editor closed", !editor.isFinishing());
        View loading = editor.findViewById(R.id.unity_editor_loading);
        // The loading view going GONE is the sign that the editor finished loading.
        assertTrue(PackTestConfig.until(() -> loading.getVisibility() == View.GONE));

        // each control shows its word, and no two overlap
        int[] ids = {R.id.done_button, R.id.mirror_h, R.id.mirror_v, R.id.palette_button, R.id.random_button, R.id.reset_button};
        // words[i] is the label expected inside the view with ids[i], so the two arrays must stay
        // in the same order.
        String[] words = {"Done", "Mirror", "Flip", "Colour", "Random", "Eraser"};
        List<Rect> boxes = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            View control = editor.findViewById(ids[i]);
            // isShown requires the view and all its ancestors to be visible; the size check rules
            // out controls that were laid out with zero width or height.
            assertTrue(words[i] + " not shown", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
            assertNotNull(words[i] + " has no word", AdTestSupport.findText(control, words[i]));
            Rect box = new Rect();
            // Boxes are in window coordinates, so controls in different parents can be compared.
            // Each new box is checked against all earlier ones, which makes 15 pairs for six
            // controls.
            control.getGlobalVisibleRect(box);
            for (Rect other : boxes) assertTrue(words[i] + " overlaps", !Rect.intersects(box, other));
            boxes.add(box);
        }

        editor.findViewById(R.id.done_button).performClick();
        // Done counts as saved once the editor starts another activity.
        assertTrue("not saved", PackTestConfig.until(() -> shadowOf(editor).peekNextStartedActivity() != null));
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.bratelio.sticker.moudle.maker.result.EditorSaveActivity", save.getComponent().getClassName());
        // The first entry of the data list is turned into a file path and decoded; a width above 0
        // means a readable image was written.
        String saved = save.getStringArrayListExtra("data").get(0);
        assertTrue(BitmapFactory.decodeFile(app.util.FileUtils.getFilePath(saved)).getWidth() > 0);
    }
}
