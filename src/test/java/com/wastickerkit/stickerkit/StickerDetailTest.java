package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import app.activity.ContentOpener;
import app.binding.DialogSimulateDownloadBinding;
import com.bratelio.sticker.MainApplication;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import java.time.Duration;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import prefs.Prefs;

/**
 * The sticker detail, opened through ContentOpener for a server sticker, shows its author and the
 * server's related stickers. Without WhatsApp, its Add says so and the sheet ends in its oops. With WhatsApp on the
 * phone, Add sends WhatsApp the box pack's add request, whose OK reaches the app (the pack counts as activated).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerDetailTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void showsTheStickerAndItsRelatedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of());
        ContentOpener.openStickerDetail(app, "s10", null, null, null, true, "test", null);
        assertTrue(PackTestConfig.until(() -> shadowOf(app).peekNextStartedActivity() != null));

        StickerDetailActivity screen = Robolectric.buildActivity(StickerDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(PackTestConfig.until(() -> screen.findViewById(R.id.related_list) != null
                && ((RecyclerView) screen.findViewById(R.id.related_list)).getChildCount() > 0));
        assertTrue(PackTestConfig.until(() -> ((TextView) screen.findViewById(R.id.sticker_author)).getText().toString().equals("Sticker Designer")));
    }

    /** On the plain start with no WhatsApp: Add's toast, and the sheet stays on its oops (not on preparing). */
    @Test
    @Config(application = MainApplication.class)
    public void withoutWhatsAppAddEndsInTheOops() throws Exception {
        StickerDetailActivity screen = openOnThePlainStart();
        screen.findViewById(R.id.add_button).performClick();
        PackTestConfig.waitFor(() -> "WhatsApp is not installed".equals(ShadowToast.getTextOfLatestToast())
                && sheet(screen) != null && sheet(screen).oopsArea.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, sheet(screen).oopsArea.getVisibility());
        assertTrue(sheet(screen).preparingArea.getVisibility() != View.VISIBLE);
    }

    @Test
    @Config(application = MainApplication.class)
    public void addSendsTheBoxPackAndWhatsAppsAnswerArrives() throws Exception {
        AddToWhatsAppTest.install(RuntimeEnvironment.getApplication(), "com.whatsapp", null);
        StickerDetailActivity screen = openOnThePlainStart();
        screen.findViewById(R.id.add_button).performClick();
        PackEditorTest.answer(screen, Activity.RESULT_OK);
        assertTrue(Prefs.getInstance().getBoolean("pack_activated_once", false));
    }

    /** The app's start, then the server's sticker s10 opened through ContentOpener, once its author shows. */
    private StickerDetailActivity openOnThePlainStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        backend.start();
        ContentOpener.openStickerDetail(app, "s10", null, null, null, true, "test", null);
        PackTestConfig.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        StickerDetailActivity screen = Robolectric.buildActivity(StickerDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        PackTestConfig.waitFor(() -> "Sticker Designer".contentEquals(((TextView) screen.findViewById(R.id.sticker_author)).getText()));
        return screen;
    }

    /** The detail's add / download sheet, once its view is there. */
    private static DialogSimulateDownloadBinding sheet(StickerDetailActivity screen) {
        Fragment page = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        Fragment sheet = page == null ? null : page.getChildFragmentManager().findFragmentByTag("simulate_dlg");
        return sheet == null || sheet.getView() == null ? null : DialogSimulateDownloadBinding.bind(sheet.getView());
    }
}
