/*
 * Opens a deep link found in an activity's intent and runs home-screen start-up work. start first
 * applies any deferred link to the activity's intent, then asks DeferredDeepLink to fetch one for
 * the stored callback. handleIntent accepts only a Uri in the "deep_link" extra and passes
 * openDeepLink to ThreadUtils.execute. openDeepLink shows a loading dialog, routes the link and
 * hides the dialog after a delay.
 */
package app.lanverio;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calrolin.common.utils.ThreadUtils;

import config.AppConstants;

import app.util.ImageLoader;
import app.util.SyncWaiter;

import ad.manager.AdManager;
import ad.manager.PlacementNames;

import app.ads.AdConfig;

import app.activity.BaseActivity;
import app.activity.DeepLinkRouter;

import deeplink.DeferredDeepLink;

import app.sticker6.FloatButtonHelper;

import loading.LoadingDialog;

import core.AppContext;

/**
 * 处理 DeepLink
 */
public class DeepLinkHandler {
    private BaseActivity activity;
    private DeferredDeepLink.DeepLinkCallback mainListener;

    public DeepLinkHandler(BaseActivity activity, DeferredDeepLink.DeepLinkCallback listener) {
        this.activity = activity;
        mainListener = listener;
    }

    private void processIntent() {
        DeferredDeepLink.applyDeferredLinkToIntent(activity.getIntent());
    }

    /**
     * The source label falls back from "link_type" to "external_source" and then to the literal
     * "intent". For example, an intent carrying only external_source "push" is routed with source
     * "push".
     */
    private void openDeepLink(Intent intent, Uri deepLink) {
        LoadingDialog.show(activity, false);
        SyncWaiter.sleep(500L);
        String source = intent.getStringExtra("link_type");
        if (TextUtils.isEmpty(source)) {
            source = intent.getStringExtra("external_source");
        }

        if (TextUtils.isEmpty(source)) {
            source = "intent";
        }
        DeepLinkRouter.openUri(activity, deepLink, source);
        // Removing the extra makes a later handleIntent call with this same intent return at the
        // instanceof check, so the link is not opened twice.
        intent.removeExtra("deep_link");
        LoadingDialog.hideDelayed(activity, 1000L);
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (!(intent.getParcelableExtra("deep_link") instanceof Uri)) {
            return;
        }

        Uri deepLink = intent.getParcelableExtra("deep_link");
        ThreadUtils.execute(() -> openDeepLink(intent, deepLink));
    }

    public void initHome() {
        DeferredDeepLink.fetchDeferredLink(activity, mainListener);
    }

    public void start() {
        processIntent();
        initHome();
    }

    public void onHomeActive() {
        FloatButtonHelper.dismissFloatButton(activity);
        AppContext.track("main_actived");
        ImageLoader.preload(activity);
    }

    public void reportLaunch() {
        AdManager.getInstance().loadAds(AdConfig.resolve(PlacementNames.mainPage()), AdConfig.resolve("sgb1"));
        FloatButtonHelper.showFloatButtonAsync(activity, true, AppConstants.featureFlag.isLiteMode());
    }
}
