package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ad.manager.AdManager;
import admodel.AdInfo2;
import admodel.AdWrapper;
import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import app.ads.AdConfig;
import app.ads.AdRenderer;
import app.ads.listener.AdListenerAdapter;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A placement from the ad config loads through AdManager.loadAdWithCallback (the listener hears the
 * loaded ad), a re-parsed info of the same pid finds it in the cache, AdRenderer renders it into a
 * container; a cached ad older than the config's cache_time is no longer served.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoadCacheRenderTest {

    @Test
    public void loadsCachesRendersAndExpires() throws Exception {
        AdTestSupport.setUp("{" + AdTestSupport.admob("sdb1", "banner") + "}", "{\"cache_time\":60000}");
        List<AdWrapper> loaded = new ArrayList<>();
        AdManager.getInstance().loadAdWithCallback(AdConfig.getAdInfo("sdb1"), new AdListenerAdapter() {
            @Override
            public void onAdLoaded(AdInfo2 info, AdWrapper ad, boolean preload) {
                loaded.add(ad);
            }
        });
        AdTestSupport.waitFor(() -> !loaded.isEmpty());
        AdWrapper ad = AdManager.getInstance().loadAdFromCache(AdConfig.getAdInfo("sdb1"), false);
        assertSame(loaded.get(0), ad);

        AdTestSupport.config("{" + AdTestSupport.admob("sdb1", "banner") + "}", "{\"cache_time\":1}");
        Thread.sleep(5);
        assertNull(AdManager.getInstance().loadAdFromCache(AdConfig.getAdInfo("sdb1"), false));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        AdRenderer.renderInContainer(activity, container, null, ad, "sdb1");
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }
}
