/*
 * Checks the two quit-ad paths MainAdHelper takes on a host activity. For each placement,
 * AdTestSupport.setUp installs a one-entry ad config, AdManager preloads the placement, and the
 * test waits until loadAdFromCache returns an ad before anything is shown. The native qdlg ad must
 * appear in the QuitAdDialog2 fragment tagged main_quit_dlg. The mi1 banner must appear in the
 * latest dialog's adroot container. In both cases the quit control must finish the host.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ad.manager.AdManager;
import android.app.Application;
import android.os.Looper;
import app.ads.AdConfig;
import app.ads.ui.QuitAdDialog2;
import app.lanverio.MainAdHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import standin.ads.AdStandIn;

/**
 * The quit ad. With the quit placement (qdlg) preloaded, back on the main screen MainAdHelper shows the
 * cached native ad in the quit sheet; its Quit button finishes the main screen. With the main placement (mi1)
 * cached, MainAdHelper.loadAd shows it in the quit dialog the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuitAdTest {

    @Test
    public void quitSheetShowsTheCachedAdAndQuits() throws Exception {
        // Only qdlg is configured, as a native ad, so the cache wait below can be met only by that
        // placement.
        AdTestSupport.setUp("{" + AdTestSupport.admob("qdlg", "native") + "}", "{}");
        AdTestSupport.Host host = Robolectric.buildActivity(AdTestSupport.Host.class).setup().get();
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("qdlg"));
        // preloadAds returns before the load is done, so the test polls the cache first; the
        // assertions after it assume the ad is already cached.
        AdTestSupport.waitFor(() -> AdManager.getInstance().loadAdFromCache(AdConfig.getAdInfo("qdlg"), false) != null);

        assertTrue(new MainAdHelper(host).showPreloadedQuitAd());
        // Idling the main looper runs the pending fragment transaction, so the sheet can be found
        // by its tag and already has a view.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        QuitAdDialog2 sheet = (QuitAdDialog2) host.getSupportFragmentManager().findFragmentByTag("main_quit_dlg");
        assertNotNull(AdTestSupport.findText(sheet.requireView(), AdStandIn.HEADLINE));
        android.view.View quit = sheet.requireView().findViewById(com.wastickerkit.stickerkit.R.id.quit_button);
        // The quit button must carry the quit_ok string, not just exist.
        assertNotNull("Quit has no word", AdTestSupport.findText(quit, host.getString(com.wastickerkit.stickerkit.R.string.quit_ok)));
        quit.performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void quitDialogShowsTheCachedBannerAndQuits() throws Exception {
        AdTestSupport.setUp("{" + AdTestSupport.admob("mi1", "banner") + "}", "{}");
        AdTestSupport.Host host = Robolectric.buildActivity(AdTestSupport.Host.class).setup().get();
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("mi1"));
        AdTestSupport.waitFor(() -> AdManager.getInstance().loadAdFromCache(AdConfig.getAdInfo("mi1"), false) != null);

        // No looper idle follows loadAd(null), so the dialog must already be open when
        // getLatestDialog is read.
        new MainAdHelper(host).loadAd(null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup adRoot = dialog.findViewById(com.wastickerkit.stickerkit.R.id.adroot);
        // The banner counts as placed only if an AdView is the first child of adroot.
        assertTrue(adRoot.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        dialog.findViewById(com.wastickerkit.stickerkit.R.id.quit_ok).performClick();
        assertTrue(host.isFinishing());
    }
}
