/*
 * Drives the emoji mix flow from start to finish against the test backend. First it writes a
 * 128x128 yellow PNG and a mixEmojis.json entry into the backend store, and only then starts the
 * backend. Each screen is built from the intent the previous one started: a bare host opens the
 * picker through ToolsMakerProcess, and the picker opens the result screen. Two grid cells are
 * dragged onto the drop area. Saving runs in the background, so the test polls EvmeRioSaver before
 * it checks the saved codes and file, then taps OK.
 */
package com.wastickerkit.stickerkit;

import static com.wastickerkit.stickerkit.PackTestConfig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import app.evmerio.EvmeRioSaver;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.emoji.EvmeRioActivity;
import com.bratelio.sticker.moudle.maker.emoji.EvmeRioResultActivity;
import com.bratelio.sticker.moudle.maker.emoji.library.EvmeRioLibraryEntity;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;

/** Two emojis dropped on the mix area open their mix, fetched from the server, shown and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiMixTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void twoDroppedEmojisAreMixedAndSaved() throws Exception {
        // The store is filled with the image and the mix table before the backend starts.
        File store = backend.store();
        new File(store, "files").mkdirs();
        PackTestConfig.image(new File(store, "files/mix.png"), 128, 128, Color.YELLOW);
        // The key joins both codes in drop order, so the saved entry's left and right codes below
        // must read 1f600 and 1f603. The url holds the literal {base} placeholder and points at
        // the image written above.
        Files.writeString(new File(store, "mixEmojis.json").toPath(),
                "{\"1f600_1f603\":{\"id\":\"1f600_1f603\",\"url\":\"{base}/files/mix.png\"}}");
        backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsMakerProcess.create().openEvmeRio(host, "Main");
        // The intent that openEvmeRio recorded on the host is taken and replayed, so the picker
        // gets its extras. Idling the main looper runs the queued work that fills the pager and
        // grid before their children are read.
        EvmeRioActivity picker = Robolectric.buildActivity(EvmeRioActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // drag 😀 then 😃 (the first two of the first category) onto the mix area
        ViewGroup pages = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.send_emoji_vp)).getChildAt(0);
        ViewGroup grid = (ViewGroup) pages.getChildAt(0);
        View area = picker.findViewById(R.id.receive_emoji_layout);
        // Each of the two cells gets a full started, drop, ended sequence, with the cell's emoji
        // view as the local state, dispatched straight to the area.
        for (int i = 0; i < 2; i++) {
            View emoji = grid.getChildAt(i).findViewById(R.id.emoji);
            for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
                area.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(emoji).build());
            }
        }
        // The result screen is only started after the second drop, and it is built from that
        // intent.
        EvmeRioResultActivity result = Robolectric.buildActivity(EvmeRioResultActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        // Setup returns before the mix is saved, so waitFor polls until the saver lists an entry.
        waitFor(() -> !EvmeRioSaver.INSTANCE.loadSavedList().isEmpty());

        List<EvmeRioLibraryEntity> saved = EvmeRioSaver.INSTANCE.loadSavedList();
        assertEquals("1f600", saved.get(0).getLeftCode());
        assertEquals("1f603", saved.get(0).getRightCode());
        assertTrue(new File(saved.get(0).getEvmeRioPath()).isFile());
        // Pending main-thread work is flushed first, so the click hits a fully settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        result.findViewById(R.id.ok).performClick(); // OK: back to the picker for another mix
        shadowOf(Looper.getMainLooper()).idle();
        // After OK, the next started activity must be the picker again.
        assertEquals(EvmeRioActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
