/*
 * Covers how the rewarded placement smr1 reaches its caller. For MakerMode.DiyMakerRandom, the
 * tools_maker_ad_config extra sets a reward count of 1; after release the test waits for the ad to
 * be cached. attach then shows the ad and passes a (render, rewarded) callback, which must stay
 * silent until the full-screen ad has run and must not fire if the host is destroyed first. A
 * third test skips MakerMode, listens on AdManager directly and renders one cached ad twice to get
 * reward event type 2.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.manager.AdManager;
import admodel.AdInfo2;
import admodel.AdWrapper;
import android.app.Application;
import android.os.Looper;
import app.ads.AdConfig;
import app.ads.AdRenderer;
import app.ads.listener.AdListenerAdapter;
import app.maker.MakerMode;
import com.google.android.gms.ads.AdActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The maker's rewarded ad (smr1). MakerMode preloads it; attach shows the cached rewarded ad, and the
 * maker hears "rendered, rewarded" only after the ad has given its reward and closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardedAdTest {

    @Test
    public void rewardReachesTheMakerOnlyAfterTheAd() throws Exception {
        AdTestSupport.setUp("{" + AdTestSupport.admob("smr1", "reward") + "}", "{}",
                "tools_maker_ad_config", "{\"diyMakerRandomRewardCount\":1}");
        // The ActivityController is kept, not just the activity, so the host can be driven through
        // its lifecycle by watchFullScreenAd or torn down.
        ActivityController<AdTestSupport.Host> host = Robolectric.buildActivity(AdTestSupport.Host.class).setup();
        MakerMode mode = MakerMode.DiyMakerRandom;
        // With the reward count of 1 from the extra config, the mode must be enabled.
        assertTrue(mode.isEnabled());
        mode.release();
        AdTestSupport.waitFor(() -> AdManager.getInstance().loadAdFromCache(AdConfig.getAdInfo("smr1"), false) != null);

        List<String> results = new ArrayList<>();
        mode.attach(host.get(), host.get().getSupportFragmentManager(), (render, rewarded) -> {
            results.add(render + "/" + rewarded);
            return kotlin.Unit.INSTANCE;
        });
        // Right after attach nothing has been reported; the callback must wait for the ad.
        assertTrue(results.isEmpty());
        // The full-screen ad is played on this host; the callback may fire only after it.
        AdTestSupport.watchFullScreenAd(host);
        AdTestSupport.waitFor(() -> !results.isEmpty());
        // Exactly one call with render true and rewarded true, which the list prints as
        // [true/true].
        assertEquals("[true/true]", results.toString());
    }

    /** A screen closed while its rewarded ad shows is not called when the ad ends: attach lets go of it at destroy. */
    @Test
    public void closedScreenHearsNothingFromItsAd() throws Exception {
        AdTestSupport.setUp("{" + AdTestSupport.admob("smr1", "reward") + "}", "{}",
                "tools_maker_ad_config", "{\"diyMakerRandomRewardCount\":1}");
        ActivityController<AdTestSupport.Host> host = Robolectric.buildActivity(AdTestSupport.Host.class).setup();
        MakerMode mode = MakerMode.DiyMakerRandom;
        mode.release();
        AdTestSupport.waitFor(() -> AdManager.getInstance().loadAdFromCache(AdConfig.getAdInfo("smr1"), false) != null);
        List<String> results = new ArrayList<>();
        mode.attach(host.get(), host.get().getSupportFragmentManager(), (render, rewarded) -> {
            results.add(render + "/" + rewarded);
            return kotlin.Unit.INSTANCE;
        });
        // Waits until attach has started the ad's activity; its intent is taken before the host is
        // torn down.
        AdTestSupport.waitFor(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        android.content.Intent adIntent = shadowOf(host.get()).getNextStartedActivity();
        // The host is destroyed while its ad is still to be shown, so attach must drop the
        // callback it holds.
        host.pause().stop().destroy();
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, adIntent).setup();
        ad.get().finish();
        // The ad activity is shown, closed and destroyed after the host is gone. The looper is
        // then idled so any pending callback would run before the check.
        ad.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list means the destroyed screen received no call.
        assertEquals("[]", results.toString());
    }

    /** A rewarded ad that cannot play (Vungle's, shown a second time) tells the screen the reward failed (event 2). */
    @Test
    public void adThatFailsToPlayReportsTheFailedReward() throws Exception {
        // Only smr1 is configured, through a different ad platform with a 3000 timeout and no
        // maker extra.
        AdTestSupport.setUp("{\"smr1\":[{\"platform\":\"vungle\",\"format\":\"reward\",\"id\":\"unit-v\",\"timeout\":3000}]}", "{}");
        ActivityController<AdTestSupport.Host> host = Robolectric.buildActivity(AdTestSupport.Host.class).setup();
        AdInfo2 info = AdConfig.getAdInfo("smr1");
        List<Integer> events = new ArrayList<>();
        // The listener is added before preloadAds, so reward events from this placement are
        // captured from the first load.
        AdManager.getInstance().addListener(info, new AdListenerAdapter() {
            @Override
            public void onAdReward(AdWrapper ad, int type, Map map) {
                events.add(type);
            }
        });
        AdManager.getInstance().preloadAds(info);
        AdTestSupport.waitFor(() -> AdManager.getInstance().loadAdFromCache(info, false) != null);
        AdWrapper ad = AdManager.getInstance().loadAdFromCache(info, false);
        AdRenderer.renderInActivity(host.get(), ad, "smr1");
        // The same AdWrapper is rendered a second time. That showing cannot play, and the listener
        // must then get onAdReward with type 2.
        AdRenderer.renderInActivity(host.get(), ad, "smr1");
        AdTestSupport.waitFor(() -> events.contains(2));
    }
}
