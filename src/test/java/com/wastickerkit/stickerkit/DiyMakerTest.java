/*
 * Drives the maker activity that RalmeLixActivity.launch opens. The first test edits the caption
 * through the child text-editor fragment and compares the chosen font and colour on the canvas. It
 * then polls for the result dialog, decodes the file its bundle_uri names to check the 512 x 512
 * size, and answers WhatsApp's request with Cancel. The second test opens the Style tab against
 * the local backend and listens to the paging adapter's load states until appending reports the
 * end.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.paging.CombinedLoadStates;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.RalmeLixActivity;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import quadatix.RalmeLixResultDialog;

/**
 * The DIY maker opened as the makers open it; the user taps the caption, types it in the text editor
 * with a font and a colour, and taps Done: the canvas is encoded as a 512 px WebP sticker and the result sheet
 * opens on it; with WhatsApp on the phone, its Add to WhatsApp sends WhatsApp the add request, whose Cancel ends the
 * add sheet in its cancelled state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyMakerTest {
    /**
     * Only the Style tab test starts the backend. The first test leaves it unstarted.
     */
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void doneEncodesTheCanvasIntoTheResultSheet() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers com.whatsapp as installed, so the result sheet's download button shows the
        // add-to-WhatsApp text that the wait below expects.
        AddToWhatsAppTest.install(host.getApplication(), "com.whatsapp", null);
        // launch only records an intent on the host. The maker activity is then built from that
        // intent, with visible() so its views are attached and clickable.
        RalmeLixActivity.launch(host, null, null, null, "Text", List.of("cat"), new ToolsMakerProcess(), 0);
        RalmeLixActivity screen = Robolectric.buildActivity(RalmeLixActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        // Commits the pending fragment transactions, so the maker fragment exists in
        // fragment_content.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment maker = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_content);

        // a tap on the caption opens the text editor: text, a font and a colour are picked and confirmed
        StyleEditText caption = screen.findViewById(R.id.text_layer);
        caption.performClick();
        // The editor is a child fragment of the maker and exists only after the caption tap.
        View editor = maker.getChildFragmentManager().findFragmentById(R.id.text_editor).requireView();
        ((EditText) editor.findViewById(R.id.sticker_text_edit_input)).setText("Hello");
        RecyclerView fonts = editor.findViewById(R.id.text_font_list);
        RecyclerView colors = editor.findViewById(R.id.text_color_list);
        // Lets both RecyclerViews bind their items. Without this, getChildAt below can return
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the third font and the fourth colour. The values are read back from the editor's
        // preview afterwards rather than written into the test.
        fonts.getChildAt(2).findViewById(R.id.tv_font).performClick();
        colors.getChildAt(3).performClick();
        int font = ((StyleEditText) editor.findViewById(R.id.sticker_text_edit)).getFontResId();
        int[] color = ((StyleEditText) editor.findViewById(R.id.sticker_text_edit)).getTextColor().getColors();
        editor.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the editor closes", maker.getChildFragmentManager().findFragmentById(R.id.text_editor));
        assertEquals("Hello", caption.getText());
        assertEquals(font, caption.getFontResId());
        assertArrayEquals(color, caption.getTextColor().getColors());
        // Done encodes off the main thread. The loop runs up to 100 rounds, each advancing the
        // looper by 100 ms and sleeping 20 ms, and stops once the result dialog is found by its
        // tag.
        screen.findViewById(R.id.done_btn).performClick();
        RalmeLixResultDialog result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            result = (RalmeLixResultDialog) maker.getChildFragmentManager().findFragmentByTag("anim_maker_result");
        }
        assertNotNull(result);
        // The dialog's argument holds the file URI of the made sticker, which is decoded to check
        // its size.
        Uri made = result.requireArguments().getParcelable("bundle_uri");
        Bitmap sticker = BitmapFactory.decodeFile(made.getPath());
        assertEquals(512, sticker.getWidth());
        assertEquals(512, sticker.getHeight());

        View sheet = result.requireView();
        // Waits until the download button exists and shows the add-to-WhatsApp text, which needs
        // the com.whatsapp install above.
        PackTestConfig.waitFor(() -> sheet.findViewById(R.id.bottom_download_view) != null && screen.getString(R.string.add_to_whatsapp)
                .contentEquals(((TextView) sheet.findViewById(R.id.bottom_download_view)).getText()));
        sheet.findViewById(R.id.publish_switch).performClick(); // private: no login asked
        sheet.findViewById(R.id.bottom_download_view).performClick();
        // Answers the pending request to WhatsApp with RESULT_CANCELED, as WhatsApp's Cancel
        // would.
        PackEditorTest.answer(screen, Activity.RESULT_CANCELED);
        // The add sheet lives in the activity's own fragment manager. A visible cancelArea marks
        // its cancelled state.
        PackTestConfig.waitFor(() -> AddToWhatsAppTest.sheet(screen.getSupportFragmentManager()) != null
                && AddToWhatsAppTest.sheet(screen.getSupportFragmentManager()).cancelArea.getVisibility() == View.VISIBLE);
    }

    /** With no styles on the server, the Style tab lists the built-in "no style" entry and its list ends. */
    @Test
    public void theStyleTabWithoutServerStylesEnds() throws Exception {
        // The started backend serves an empty style list, so the adapter holds only the built-in
        // entry.
        backend.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RalmeLixActivity.launch(host, null, null, null, "Text", List.of("cat"), new ToolsMakerProcess(), 0);
        RalmeLixActivity screen = Robolectric.buildActivity(RalmeLixActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.style_btn).performClick();
        RecyclerView list = PackTestConfig.find(screen.findViewById(R.id.style_container), RecyclerView.class);
        PagingDataAdapter<?, ?> styles = (PagingDataAdapter<?, ?>) list.getAdapter();
        // The listener keeps only the latest CombinedLoadStates. The AtomicReference lets the
        // lambda publish it to the polling check.
        AtomicReference<CombinedLoadStates> states = new AtomicReference<>();
        styles.addLoadStateListener(s -> {
            states.set(s);
            return kotlin.Unit.INSTANCE;
        });
        // Append's end-of-pagination flag means no further page will load, so the single item
        // counted next is final.
        assertTrue(PackTestConfig.until(() -> states.get() != null && states.get().getAppend().getEndOfPaginationReached()));
        assertEquals(1, styles.getItemCount());
    }
}
