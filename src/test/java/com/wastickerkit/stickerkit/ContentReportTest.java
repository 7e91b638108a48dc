/*
 * Checks that the old report screen sends a report to the local backend with the chosen reason and
 * the typed text, and then closes. The pack is loaded from the server first and placed in
 * AppContext before the activity is built, and operations.json in the backend store is polled for
 * the result.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.EditText;
import app.sticker3.OnlinePackApi;
import com.bratelio.sticker.moudle.detail.ContentReportActivity;
import core.AppContext;
import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Reporting a pack on the old report screen with a picked reason and a text sends a report operation
 * carrying both to the server, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentReportTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void reportsThePackWithTheReasonAndText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File store = backend.store();
        backend.signedIn(app, Map.of());
        // The blocking load runs on a worker thread and get() waits for it. Its result is stored
        // under "report_online_pack" before the screen is built, so the pack is there during
        // setup.
        AppContext.put("report_online_pack", Executors.newSingleThreadExecutor()
                .submit(() -> OnlinePackApi.loadPackInfoSync("pack1", false, 10_000)).get());

        ContentReportActivity screen = Robolectric.buildActivity(ContentReportActivity.class).setup().get();
        ViewGroup tags = screen.findViewById(R.id.tag_container);
        tags.getChildAt(1).findViewById(R.id.tag_tv).performClick(); // the second reason: "porn"
        ((EditText) screen.findViewById(R.id.report_content)).setText("stolen art");
        screen.findViewById(R.id.report_btn).performClick();

        // The screen is finishing right after the click, before the report reaches the server.
        assertTrue(screen.isFinishing());
        File operations = new File(store, "operations.json");
        // The poll passes only when the pack id, the reason and the text all appear in the stored
        // operations.
        assertTrue(PackTestConfig.until(() -> PackTestConfig.read(operations).contains("pack1")
                && PackTestConfig.read(operations).contains("porn") && PackTestConfig.read(operations).contains("stolen art")));
    }
}
