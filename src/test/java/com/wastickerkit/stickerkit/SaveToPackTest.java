/*
 * Walks SaveToPackActivity from the editor side. catsPackAndSticker makes a local pack named Cats
 * and writes a 512x512 lossless WebP into the files dir. startSaving calls
 * SaveToPackActivity.Companion.start from a plain FragmentActivity with a callback that stores the
 * picked pack, and the intent it starts is replayed into a real SaveToPackActivity. Tapping the
 * first row of the sheet tagged SaveToPackBottomSheetDialogFragment must hand Cats back and finish
 * the activity. After a recreate, only one EditorSaveFragment may exist, and its pick must still
 * reach the original callback.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bratelio.sticker.lib_renrizo.save.to.pack.EditorSaveFragment;
import app.sticker6.PackHelper;
import binding.ListPanelBinding;
import com.bratelio.sticker.lib_renrizo.save.to.pack.SaveToPackActivity;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.StickerPack;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * A made sticker is saved into a pack: SaveToPackActivity.start (as the editor's save screen calls it)
 * lists the local packs; tapping one puts the sticker in it, and the caller gets that pack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveToPackTest {

    @Test
    public void savesTheStickerIntoThePickedPack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerPack cats = catsPackAndSticker(app, "made_0.webp");
        AtomicReference<StickerPack> result = new AtomicReference<>();
        // The callback cannot assign a local, so the AtomicReference holds whatever pack it
        // receives.
        FragmentActivity editor = startSaving("made_0.webp", result);

        // The intent that start issued from the editor is replayed here to build the real screen.
        SaveToPackActivity activity = Robolectric.buildActivity(SaveToPackActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        Fragment sheet = null;
        // Up to 100 rounds of looper idle and a 50 ms sleep, until the sheet exists and has a
        // view; requireView below fails if it never does.
        for (int i = 0; i < 100 && (sheet == null || sheet.getView() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sheet = activity.getSupportFragmentManager().findFragmentByTag("SaveToPackBottomSheetDialogFragment");
            Thread.sleep(50);
        }
        ListPanelBinding panel = ListPanelBinding.bind(sheet.requireView());
        // The rows fill in after the view exists, so a second loop waits until at least one child
        // is laid out.
        for (int i = 0; i < 100 && panel.listView.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The list holds a single item, so child 0 tapped below can only be the Cats pack.
        assertEquals(1, panel.listView.getAdapter().getItemCount());
        panel.listView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(cats.getIdentifier(), result.get().getIdentifier());
        StickerPack stored = PackStore.getStickerPack(app, cats.getIdentifier());
        // The stored Cats pack is read back, and its first sticker must be the file just made.
        assertEquals("made_0.webp", stored.getStickers().get(0).getImageFileName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterARotationOneSheetShowsAndItsPickStillReachesTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerPack cats = catsPackAndSticker(app, "made_1.webp");
        AtomicReference<StickerPack> result = new AtomicReference<>();
        FragmentActivity editor = startSaving("made_1.webp", result);
        ActivityController<SaveToPackActivity> controller = Robolectric.buildActivity(SaveToPackActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup();
        PackTestConfig.waitFor(() -> {
            Fragment shown = controller.get().getSupportFragmentManager().findFragmentByTag("SaveToPackBottomSheetDialogFragment");
            return shown != null && shown.getView() != null;
        });

        // recreate destroys and rebuilds the activity as a configuration change would, restoring
        // its fragments.
        SaveToPackActivity activity = controller.recreate().get();
        PackTestConfig.waitFor(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("SaveToPackBottomSheetDialogFragment");
            return shown != null && shown.getView() != null
                    && ListPanelBinding.bind(shown.requireView()).listView.getChildCount() > 0;
        });
        // A restored sheet plus a newly added one would count 2, so the test counts
        // EditorSaveFragment instances.
        int sheets = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            sheets += f instanceof EditorSaveFragment ? 1 : 0;
        }
        assertEquals(1, sheets);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("SaveToPackBottomSheetDialogFragment");
        ListPanelBinding.bind(sheet.requireView()).listView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The pick still reaches the callback given to start on the first activity, even though
        // the sheet now lives in a new activity instance.
        assertEquals(cats.getIdentifier(), result.get().getIdentifier());
        assertTrue(activity.isFinishing());
    }

    /** Starts the app's packs, makes the local pack "Cats" and writes the made sticker. */
    private static StickerPack catsPackAndSticker(Application app, String sticker) throws Exception {
        PackTestConfig.install(app);
        PackHelper.downloadDefaultStickers();
        // createLocalPack runs on its own executor and is awaited with get(), keeping it off the
        // main thread.
        StickerPack cats = Executors.newSingleThreadExecutor()
                .submit(() -> PackHelper.createLocalPack("Cats", "Tester", false)).get();
        // Mode 0 opens the file privately and overwrites it, so each test's sticker file starts
        // empty.
        try (FileOutputStream out = app.openFileOutput(sticker, 0)) {
            Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        return cats;
    }

    /** An editor asks to save the sticker into a pack, as the editors do; the picked pack lands in result. */
    private static FragmentActivity startSaving(String sticker, AtomicReference<StickerPack> result) {
        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The sticker name is wrapped in an ArrayList, and the lambda returns Unit.INSTANCE as the
        // Kotlin function type needs.
        SaveToPackActivity.Companion.start(editor, new ArrayList<>(Arrays.asList(sticker)), null, "test", pack -> {
            result.set(pack);
            return Unit.INSTANCE;
        });
        return editor;
    }
}
