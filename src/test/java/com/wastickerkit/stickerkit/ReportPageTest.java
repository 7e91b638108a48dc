/*
 * Exercises ReportPageActivity for a signed-in user against the test backend. Each report is
 * opened from an intent built by the screen's Companion; the test taps the first reason and clicks
 * submit. The sticker report must answer result code 222 and add s10 to LocalStickerHelper's
 * reported ids. Two GIF reports in a row must both stay in TenorReportStore, in the order they
 * were sent.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;
import app.sticker3.StickerApi;
import app.sticker6.LocalStickerHelper;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import java.io.File;
import java.util.List;
import java.util.Map;
import tenor.TenorReportStore;
import java.util.concurrent.Executors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Reporting a sticker (the intent the sticker detail builds) with the first reason records it as
 * reported here (hidden from the lists), answers 222 and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportPageTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void reportsTheSticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File store = backend.store();
        backend.signedIn(app, Map.of());
        // The sticker is fetched on its own executor and awaited with get(), so the call runs off
        // the Robolectric main thread before the screen is built.
        OnlineSticker sticker = Executors.newSingleThreadExecutor().submit(() -> StickerApi.getOnlineSticker("s10", 10_000)).get();

        ReportPageActivity screen = Robolectric.buildActivity(ReportPageActivity.class,
                ReportPageActivity.Companion.createStickerIntent(app, sticker)).setup().get();
        // The reason list may appear only after setup, so the test polls for reason_container
        // before touching it.
        assertTrue(PackTestConfig.until(() -> screen.findViewById(R.id.reason_container) != null));
        ViewGroup reasons = screen.findViewById(R.id.reason_container);
        // Child 0 of the container is the first reason; it must be selected before submit.
        reasons.getChildAt(0).performClick();
        screen.findViewById(R.id.submit_button).performClick();

        // Finishing marks the end of the submit's work; the result code and the reported id are
        // checked only after it.
        assertTrue(PackTestConfig.until(screen::isFinishing));
        assertEquals(222, shadowOf(screen).getResultCode());
        assertTrue(LocalStickerHelper.getReportedStickerIds().contains("s10"));
    }

    @Test
    public void reportedGifsAreAllKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of());
        // Each id gets a fresh screen. The final check needs g1 then g2, so a store that replaced
        // the earlier id instead of keeping it would fail.
        for (String id : List.of("g1", "g2")) {
            ReportPageActivity screen = Robolectric.buildActivity(ReportPageActivity.class,
                    ReportPageActivity.Companion.createTenorIntent(app, id)).setup().get();
            assertTrue(PackTestConfig.until(() -> screen.findViewById(R.id.reason_container) != null));
            ((ViewGroup) screen.findViewById(R.id.reason_container)).getChildAt(0).performClick();
            screen.findViewById(R.id.submit_button).performClick();
            assertTrue(PackTestConfig.until(screen::isFinishing));
        }
        assertEquals(List.of("g1", "g2"), TenorReportStore.INSTANCE.loadReportIds());
    }
}
