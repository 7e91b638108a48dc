/*
 * Checks that the Mine screen's delete flow removes a made sticker from the local Mine repository.
 * The test writes a 64×64 image and saves it as a Mine sticker on a worker thread. It then opens
 * the Mine screen and lays it out until the sticker's more button exists. After that it clicks
 * through the menu dialog's Delete entry and the confirm dialog's discard button, idling the main
 * looper after each click so the dialogs appear. The repository is read again on a worker thread
 * to check it is empty. The dialog helper finds each dialog by its tag, searching the child
 * fragment managers as well.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.mine.local.LocalMineRepository;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import java.io.File;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mine -> Stickers -> Created: a made sticker's menu -> Delete -> confirm removes it from the Mine store. */
@RunWith(RobolectricTestRunner.class)
public class MineDeleteTest {

    @Test
    public void deletingAMadeStickerRemovesIt() throws Exception {
        File file = PackTestConfig.image(new File(RuntimeEnvironment.getApplication().getFilesDir(), "made.webp"), 64, 64, Color.RED);
        // a maker saves it off the main thread
        Executors.newSingleThreadExecutor().submit(() -> LocalMineRepository.saveSticker(new MineLocalSticker("made1", file.getName(),
                0, "", "", "", "", 1, 1))).get();
        // The sticker's save has ended, since get() blocked on it, before the Mine screen opens
        // and reads the store.
        FragmentActivity main = PackTestConfig.mine();
        View root = main.getWindow().getDecorView();
        PackTestConfig.waitFor(() -> {
            // Each poll measures and lays out the whole window at a fixed 1080×2000 px, so views
            // added since the last poll get laid out and their children built before the search
            // for the more button.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2000);
            return PackTestConfig.find(root, View.class, v -> v.getId() == R.id.more) != null;
        });
        PackTestConfig.find(root, View.class, v -> v.getId() == R.id.more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // contentEquals compares the text's characters, so a Spanned or other CharSequence label
        // still matches "Delete".
        PackTestConfig.find(dialog(main.getSupportFragmentManager(), "mine_sticker_menu").requireView(), TextView.class,
                t -> "Delete".contentEquals(t.getText())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog shows up only after the looper has been idled, once Delete's click
        // has been handled.
        dialog(main.getSupportFragmentManager(), "MoreMenuDeleteConfirm").requireView().findViewById(R.id.discard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The repository is read on a worker thread, as it was written; true means no Mine sticker
        // is left.
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> LocalMineRepository.getAllStickers().isEmpty()).get());
    }

    /** The dialog of that tag in the manager or the managers of its fragments. */
    private static DialogFragment dialog(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        // The search goes depth-first into each fragment's child manager and stops as soon as a
        // fragment with the tag is found.
        for (int i = 0; found == null && i < manager.getFragments().size(); i++) {
            found = dialog(manager.getFragments().get(i).getChildFragmentManager(), tag);
        }
        // The result is null when no manager in the tree holds the tag.
        return (DialogFragment) found;
    }
}
