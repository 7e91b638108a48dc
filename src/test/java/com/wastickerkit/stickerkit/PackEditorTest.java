package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import app.sticker6.LocalStickerHelper;
import app.sticker6.PackHelper;
import com.bratelio.sticker.moudle.box.PackBoxActivity;
import com.bratelio.sticker.moudle.detail.pack.HDPackDetailActivity;
import com.bratelio.sticker.moudle.maker.pack.VallaNixActivity;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.StickerPack;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import prefs.Prefs;

/**
 * The pack editor preselects the 3 newly made stickers; making the pack stores it with them and opens its
 * detail. Its box button opens the sticker box.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackEditorTest {

    @Test
    public void makesAPackOfTheNewStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VallaNixActivity editor = editorOfThreeNewStickers(app);
        editor.findViewById(R.id.make_pack_btn).performClick();

        assertTrue(PackTestConfig.until(() -> PackStore.getPacks(app).size() == 1));
        StickerPack pack = (StickerPack) ((List<?>) PackStore.getPacks(app)).get(0);
        assertEquals(3, pack.getStickers().size());
        for (int i = 0; i < 3; i++) {
            assertTrue(pack.getStickers().toString().contains("made_" + i + ".webp"));
        }
        assertTrue(PackTestConfig.until(() -> shadowOf(editor).peekNextStartedActivity() != null));
        assertEquals(HDPackDetailActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /** The box button of a new pack puts the chosen stickers in a box pack and opens the sticker box. */
    @Test
    public void boxButtonOpensTheStickerBox() throws Exception {
        VallaNixActivity editor = editorOfThreeNewStickers(RuntimeEnvironment.getApplication());
        View box = editor.findViewById(R.id.box_pack_btn);
        assertTrue(box.isShown() && box.isEnabled());
        box.performClick();

        assertTrue(PackTestConfig.until(() -> started(editor, PackBoxActivity.class)));
    }

    /**
     * With WhatsApp on the phone, the box button and Make open the box and the pack page once WhatsApp answers the add
     * request; the box's Add sends WhatsApp its box pack, whose OK reaches the app (the pack counts as activated).
     */
    @Test
    public void whatsAppsAnswerOpensTheBoxAndThePackPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AddToWhatsAppTest.install(app, "com.whatsapp", null);
        VallaNixActivity editor = editorOfThreeNewStickers(app);
        editor.findViewById(R.id.box_pack_btn).performClick();
        answer(editor, Activity.RESULT_CANCELED);
        assertTrue(PackTestConfig.until(() -> started(editor, PackBoxActivity.class)));
        PackBoxActivity box = Robolectric.buildActivity(PackBoxActivity.class).setup().get();
        View add = box.findViewById(R.id.active_pack_btn);
        assertTrue(PackTestConfig.until(add::isShown));
        add.performClick();
        answer(box, Activity.RESULT_OK);
        assertTrue(Prefs.getInstance().getBoolean("pack_activated_once", false));

        VallaNixActivity next = editorOfThreeNewStickers(app);
        next.findViewById(R.id.make_pack_btn).performClick();
        answer(next, Activity.RESULT_OK);
        assertTrue(PackTestConfig.until(() -> started(next, HDPackDetailActivity.class)));
    }

    /** WhatsApp answers the editor's (or another screen's) add request (request 200) with the result code. */
    static void answer(Activity editor, int resultCode) throws Exception {
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        assertTrue(PackTestConfig.until(() -> (sent[0] = shadowOf(editor).getNextStartedActivityForResult()) != null
                && sent[0].requestCode == 200));
        shadowOf(editor).receiveResult(sent[0].intent, resultCode, null);
    }

    /** The pack editor opened with 3 newly made stickers, all preselected. */
    private static VallaNixActivity editorOfThreeNewStickers(Application app) throws Exception {
        PackHelper.downloadDefaultStickers(); // as the splash does
        for (int i = 0; i < 3; i++) {
            try (FileOutputStream out = app.openFileOutput("made_" + i + ".webp", 0)) {
                Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
            }
            LocalStickerHelper.addLocalSticker("made_" + i + ".webp");
            LocalStickerHelper.insertNewSticker("made_" + i + ".webp");
        }

        VallaNixActivity editor = Robolectric.buildActivity(VallaNixActivity.class).setup().get();
        assertTrue(PackTestConfig.until(() -> editor.findViewById(R.id.sticker_count_tip) != null
                && "3/30".contentEquals(((TextView) editor.findViewById(R.id.sticker_count_tip)).getText())));
        return editor;
    }

    /** The activity started an Activity of the class (those it started are taken off its list). */
    private static boolean started(Activity activity, Class<?> type) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
