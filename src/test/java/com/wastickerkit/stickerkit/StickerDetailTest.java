package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import app.activity.ContentOpener;
import com.bratelio.sticker.MainApplication;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import prefs.Prefs;

/**
 * C6: the sticker detail, opened through ContentOpener for a server sticker, shows its author and the
 * server's related stickers. With WhatsApp on the phone, Add puts the sticker into the box pack and sends WhatsApp
 * the add request, whose OK reaches the app (the pack counts as activated).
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

    @Test
    @Config(application = MainApplication.class)
    public void addSendsTheBoxPackAndWhatsAppsAnswerArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        backend.start();
        AddToWhatsAppTest.install(app, "com.whatsapp", null);
        ContentOpener.openStickerDetail(app, "s10", null, null, null, true, "test", null);
        assertTrue(PackTestConfig.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        StickerDetailActivity screen = Robolectric.buildActivity(StickerDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(PackTestConfig.until(() -> ((TextView) screen.findViewById(R.id.sticker_author)).getText().toString().equals("Sticker Designer")));

        screen.findViewById(R.id.add_button).performClick();
        PackEditorTest.answer(screen, Activity.RESULT_OK);
        assertTrue(Prefs.getInstance().getBoolean("pack_activated_once", false));
    }
}
