package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ad.manager.AdManager;
import android.app.Application;
import app.ads.AdConfig;
import app.sticker6.PageChangeAdsV2;
import com.bratelio.sticker.AppLifecycleObserver;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Page-change interstitials (V2, begin 2 / rate 5 from the ad config). The first navigation goes on
 * at once and preloads the begin ad; the second shows the interstitial and holds the navigation until the
 * ad is closed and the app's screen resumes, then it goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageChangeAdTest {

    @Test
    public void interstitialAtBeginThenNavigationGoesOnAfterClose() throws Exception {
        Application app = AdTestSupport.setUp("{" + AdTestSupport.admob("npcbi1", "interstitial") + ","
                        + AdTestSupport.admob("npci1", "interstitial") + "}",
                "{\"page_change_ad_v2_begin\":2,\"page_change_ad_v2_rate\":5}", "page_change_ad_v2_enable", "1");
        new AppLifecycleObserver(app);
        ActivityController<AdTestSupport.Host> host = Robolectric.buildActivity(AdTestSupport.Host.class).setup();
        List<String> opened = new ArrayList<>();

        assertFalse(PageChangeAdsV2.pageChangeAdV2.showAdOrNext("Test", () -> opened.add("first")));
        assertEquals(1, opened.size());
        AdTestSupport.waitFor(() -> AdManager.getInstance().loadAdFromCache(AdConfig.getAdInfo("npcbi1"), false) != null);

        assertTrue(PageChangeAdsV2.pageChangeAdV2.showAdOrNext("Test", () -> opened.add("second")));
        assertEquals(1, opened.size());
        AdTestSupport.watchFullScreenAd(host);
        if (!PageChangeAdsV2.pageChangeV2Enabled) {
            // the switch is read once per process; when an earlier test read it off, do what the
            // observer does on resume with it on
            PageChangeAdsV2.tryShowNextAd();
        }
        assertEquals(2, opened.size());
    }
}
