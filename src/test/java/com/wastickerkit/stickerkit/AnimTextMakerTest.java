package com.wastickerkit.stickerkit;

import static com.wastickerkit.stickerkit.PackTestConfig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.sticker.text.FontPreviewAdapter;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.obtenia.ObteniaListActivity;
import com.bratelio.sticker.moudle.maker.obtenia.ObteniaMakerActivity;
import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import prefs.Prefs;

/** A style picked from the animated-text list, with typed text, is recorded and saved as an animated WebP sticker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnimTextMakerTest.LaidOutWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimTextMakerTest {

    @Test
    public void typedTextIsRecordedAsAnAnimatedSticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ObteniaListActivity list = openStyleList();
        RecyclerView styles = list.findViewById(R.id.recycler_view);
        // the bundled animation templates are styles 0-2 (assets/anim_text/en); the list is shuffled
        FontPreviewAdapter adapter = (FontPreviewAdapter) styles.getAdapter();
        int pick = 0;
        while (adapter.snapshot().get(pick).getStyle() > 2) pick++;
        styles.scrollToPosition(pick);
        shadowOf(Looper.getMainLooper()).idle();
        styles.findViewHolderForAdapterPosition(pick).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertNotNull("no maker opened for the picked style", next);

        ObteniaMakerActivity maker = Robolectric.buildActivity(ObteniaMakerActivity.class, next).setup().get();
        // the preview page reports loaded, as a real WebView does (Robolectric's loads nothing)
        shadowOf((WebView) maker.findViewById(R.id.anim_webview)).performSuccessfulPageLoadClientCallbacks();
        EditText input = maker.findViewById(R.id.text_input);
        input.setText("Party time");
        // the template page is reloaded with the text once its files are read on a worker thread: it reports loaded again
        WebView page = maker.findViewById(R.id.anim_webview);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Party time"));
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        maker.findViewById(R.id.next_btn).performClick();
        waitFor(() -> Prefs.getInstance().getStringArray("NewStickerKey").length > 0);

        String name = Prefs.getInstance().getStringArray("NewStickerKey")[0];
        assertTrue(name.matches("sticker_text_[0-9a-f]{32}\\.webp"));
        byte[] webp = Files.readAllBytes(new File(app.getFilesDir(), name).toPath());
        assertEquals("RIFF", new String(webp, 0, 4));
        assertTrue("not an animated WebP", new String(webp, "ISO-8859-1").contains("ANMF"));
        assertTrue(Prefs.getInstance().getString("info_" + name, "").contains("Party time"));
        assertTrue(maker.isFinishing());
    }

    /** Every style that the animated-text list offers has its template and config in assets/anim_text/en. */
    @Test
    public void everyOfferedStyleHasItsTemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView styles = openStyleList().findViewById(R.id.recycler_view);
        FontPreviewAdapter adapter = (FontPreviewAdapter) styles.getAdapter();
        assertEquals(37, adapter.snapshot().size());
        for (Object entity : adapter.snapshot()) {
            int style = ((obtenia.list.ObteniaListEntity) entity).getStyle();
            for (String file : new String[]{style + "-template.html", style + "-config.txt"}) {
                app.getAssets().open("anim_text/en/" + file).close();
            }
        }
    }

    /** The animated-text style list as the makers open it, once it shows its styles. */
    private static ObteniaListActivity openStyleList() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsMakerProcess.create().openObtenia(host, "Main");
        ObteniaListActivity list = Robolectric.buildActivity(ObteniaListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView styles = list.findViewById(R.id.recycler_view);
        waitFor(() -> styles.getChildCount() > 0);
        return list;
    }

    /** A WebView that takes the frame its parent lays it out in, as the real one does through its renderer. */
    @Implements(WebView.class)
    public static class LaidOutWebView extends ShadowWebView {
        @RealObject WebView real;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) throws Throwable {
            MethodType type = MethodType.methodType(boolean.class, int.class, int.class, int.class, int.class);
            return (boolean) MethodHandles.privateLookupIn(WebView.class, MethodHandles.lookup())
                    .findSpecial(View.class, "setFrame", type, WebView.class).invoke(real, left, top, right, bottom);
        }
    }
}
