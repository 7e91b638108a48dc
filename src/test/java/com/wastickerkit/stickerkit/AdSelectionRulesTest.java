package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;

import ad.manager.AdManager;
import admodel.AdInfo2;
import admodel.AdWrapper;
import android.app.Application;
import app.ads.AdConfig;
import app.ads.listener.AdListenerAdapter;
import ads.listener.AdLoadException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.ads.AdStandIn;

/** The load rules of AdManager's waterfall: priority, fall-through and a failed load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSelectionRulesTest {

    /** Both sources fill: the caller gets the ad of the higher priority, wherever the config lists it. */
    @Test
    public void higherPrioritySourceWins() throws Exception {
        AdTestSupport.setUp("{\"sdb1\":[" + source("admob", "unit-low", 1) + "," + source("admob", "unit-high", 5) + "]}", "{}");
        assertEquals("unit-high", load("sdb1").get(0).getAdUnitId());
    }

    /** A source that cannot fill (Audience Network loads nothing here) falls through to the next one. */
    @Test
    public void noFillFallsThroughTheWaterfall() throws Exception {
        AdTestSupport.setUp("{\"sdb1\":[" + source("facebook", "fb", 5) + "," + source("admob", "unit-admob", 1) + "]}", "{}");
        assertEquals("unit-admob", load("sdb1").get(0).getAdUnitId());
    }

    /** A load with no fill anywhere reports the failure, and leaves the placement free to load again. */
    @Test
    public void failedLoadIsReportedAndLoadsAgain() throws Exception {
        AdTestSupport.setUp("{\"sdb1\":[" + source("admob", "unit-admob", 1) + "]}", "{}");
        AdStandIn.noFill = true;
        List<Object> failed = new ArrayList<>();
        AdManager.getInstance().loadAdWithCallback(AdConfig.getAdInfo("sdb1"), new AdListenerAdapter() {
            @Override
            public void onAdLoadResult(AdInfo2 info, boolean preload, AdLoadException e) {
                failed.add(e.getCode());
            }
        });
        AdTestSupport.waitFor(() -> !failed.isEmpty());
        assertEquals(-3, failed.get(0));
        AdStandIn.noFill = false;
        assertEquals("unit-admob", load("sdb1").get(0).getAdUnitId());
    }

    private static String source(String platform, String id, int priority) {
        return "{\"platform\":\"" + platform + "\",\"format\":\"banner\",\"id\":\"" + id + "\",\"priority\":" + priority
                + ",\"timeout\":3000}";
    }

    private static List<AdWrapper> load(String pid) throws InterruptedException {
        List<AdWrapper> loaded = new ArrayList<>();
        AdManager.getInstance().loadAdWithCallback(AdConfig.getAdInfo(pid), new AdListenerAdapter() {
            @Override
            public void onAdLoaded(AdInfo2 info, AdWrapper ad, boolean preload) {
                loaded.add(ad);
            }
        });
        AdTestSupport.waitFor(() -> !loaded.isEmpty());
        return loaded;
    }
}
