package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.manager.AdManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import androidx.startup.InitializationProvider;
import app.activity.ContentOpener;
import app.ads.AdConfig;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import prefs.Prefs;

/**
 * Rewarded ads on the sticker detail: with the reward placement set the way the debug screen sets it, an HD sticker's
 * Download asks for the reward; "Watch" shows the reward ad, and after its reward the sticker is saved and the
 * buttons work again.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerRewardTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void watchShowsTheRewardAdAndTheRewardSavesTheSticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        backend.start();
        Prefs.getInstance().putBoolean("debug_mode", true);
        Prefs.getInstance().put("ad_pos_conf", "{" + AdTestSupport.admob("pdr1", "reward") + "}");
        Prefs.getInstance().put("reward_download_enabled", "true");
        AdManager.init(app); // as the splash does
        AddToWhatsAppTest.install(app, "com.whatsapp", null);

        ContentOpener.openStickerDetail(app, "s10", null, null, null, true, "test", null); // s10 is HD
        PackTestConfig.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        ActivityController<StickerDetailActivity> screen = Robolectric.buildActivity(StickerDetailActivity.class, open).setup();
        // the HD sticker's reward ad is preloaded; then Download asks for it
        PackTestConfig.waitFor(() -> AdManager.getInstance()
                .loadAdFromCache(AdConfig.forPlacement("pdr1"), false) != null);
        screen.get().findViewById(R.id.download_button).performClick();
        PackTestConfig.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.reward_btn).performClick();

        AdTestSupport.watchFullScreenAd(screen);
        PackTestConfig.waitFor(() -> Prefs.getInstance().containsInSet("OnlineStickersDownloaded", "s10")
                && screen.get().findViewById(R.id.download_button).isEnabled()
                && screen.get().findViewById(R.id.download_nowater_button).isEnabled()
                && screen.get().findViewById(R.id.add_button).isEnabled());
    }
}
