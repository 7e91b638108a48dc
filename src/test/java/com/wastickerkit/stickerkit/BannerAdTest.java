/*
 * Runs the ad helpers of StickerActionsImpl against placements configured through AdTestSupport.
 * Each test first calls AdTestSupport.setUp with a JSON map holding one banner placement. It then
 * builds AdTestSupport.Host and waits with AdTestSupport.waitFor on view or list state. The first
 * test turns AdStandIn.noFill on, so a load fails, then off, so a later load fills. The second
 * test opens the menu twice with new containers.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import ad.manager.AdManager;
import admodel.AdInfo2;
import ads.listener.AdLoadException;
import ads.pack.StickerActionsImpl;
import app.ads.AdConfig;
import app.ads.listener.AdListenerAdapter;
import standin.ads.AdStandIn;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pack screen's banner. StickerActionsImpl.bindPackView loads the pack banner placement and,
 * once it has loaded, tells the screen and renders the banner into the screen's container. A banner that
 * finds no fill is loaded again by the auto-refresh until one fills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BannerAdTest {

    @Test
    public void packBannerRendersIntoTheContainerAfterRefresh() throws Exception {
        // One placement, pdb1, of type banner; the second argument is an empty JSON object.
        AdTestSupport.setUp("{" + AdTestSupport.admob("pdb1", "banner") + "}", "{}");
        AdTestSupport.Host host = Robolectric.buildActivity(AdTestSupport.Host.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        List<String> loaded = new ArrayList<>();
        List<Integer> failed = new ArrayList<>();
        // The cache listener records only the error code of each load result for pdb1. Its first
        // entry is the signal that a no-fill attempt has finished.
        AdManager.getInstance().addCacheListener(AdConfig.getAdInfo("pdb1"), new AdListenerAdapter() {
            @Override
            public void onAdLoadResult(AdInfo2 info, boolean preload, AdLoadException e) {
                failed.add(e.getCode());
            }
        });
        // Set before bindPackView, so the first load finds no fill.
        AdStandIn.noFill = true;
        // The callback returns Unit because it is a Kotlin function type called from Java.
        new StickerActionsImpl().bindPackView("pdb1", container, LifecycleOwnerKt.getLifecycleScope(host), () -> {
            loaded.add("pdb1");
            return kotlin.Unit.INSTANCE;
        });
        AdTestSupport.waitFor(() -> !failed.isEmpty());
        // A failed load adds nothing to the container.
        assertEquals(0, container.getChildCount());
        // Cleared only after a failure was seen, so the fill that follows comes from a later load,
        // not the first one.
        AdStandIn.noFill = false;
        AdTestSupport.waitFor(() -> container.getChildCount() > 0);
        // The loaded callback fired exactly once, for the filled load and not for the failure.
        assertEquals(1, loaded.size());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    /** The menu opened a second time, with a new dialog and views, shows the popup ad in its own views. */
    @Test
    public void menuOpenedAgainShowsThePopupAdInItsNewViews() throws Exception {
        AdTestSupport.setUp("{" + AdTestSupport.admob("mpdd1", "banner") + "}", "{}");
        AdTestSupport.Host host = Robolectric.buildActivity(AdTestSupport.Host.class).setup().get();
        StickerActionsImpl actions = new StickerActionsImpl();
        FrameLayout first = new FrameLayout(host);
        // Each call gets its own container and its own new View and FrameLayout, with null as the
        // third argument.
        actions.showMenuDialog(host, LifecycleOwnerKt.getLifecycleScope(host), null, first, new View(host), new FrameLayout(host));
        AdTestSupport.waitFor(() -> first.getChildCount() > 0);
        FrameLayout second = new FrameLayout(host);
        actions.showMenuDialog(host, LifecycleOwnerKt.getLifecycleScope(host), null, second, new View(host), new FrameLayout(host));
        // The second container filling shows the ad goes into the newest views and not only into
        // the first ones.
        AdTestSupport.waitFor(() -> second.getChildCount() > 0);
    }
}
