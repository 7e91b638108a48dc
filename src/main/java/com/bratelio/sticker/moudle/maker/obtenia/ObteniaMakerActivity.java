/*
 * Hosts the text sticker maker. start packs a text style, process and portal into an intent.
 * onCreate pads the layout for the status bar, attaches an ObteniaMakerFragment with those values
 * as arguments, logs an open event and preloads an ad. A fragment already present in the
 * container, as after recreation, is reused instead of replaced.
 */
package com.bratelio.sticker.moudle.maker.obtenia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.calrolin.common.utils.DensityUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import ad.manager.AdManager;

import app.ads.AdConfig;

import app.activity.BaseActivity;

import events.Analytics;

import ui.StatusBarUtils;

import tracking.EventParamsBuilder;

public class ObteniaMakerActivity extends BaseActivity {
    private final String tag = "ObteniaDetailA";
    private ObteniaMakerFragment detailFragment;

    /**
     * A null context makes this a no-op. Contexts that are not activities have no task to join, so
     * the new-task flag is added for them.
     */
    public static void start(Context ctx, int textStyle, ToolsMakerProcess process, String portal) {
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, ObteniaMakerActivity.class);
        intent.putExtra("anim_text_style", textStyle);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("process", process);
        intent.putExtra("portal", portal);
        ContextCompat.startActivity(ctx, intent, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_text_detail);
        setupView();
        String portal = getIntent().getStringExtra("portal");
        // The "Unknown" fallback affects only the analytics event; the fragment still receives no
        // portal argument when the extra is empty.
        if (TextUtils.isEmpty(portal)) {
            portal = "Unknown";
        }
        Analytics.logEvent("Obtenia_Maker_Open",  new EventParamsBuilder().withPortal(portal));
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("atb1"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupView() {
        // Top padding equal to the status bar height keeps the maker below the bar on devices that
        // need it.
        if (StatusBarUtils.needsStatusBarPadding()) {
            findViewById(R.id.maker_layout).setPadding(0,
                    DensityUtils.getStatusBarHeight(this), 0, 0);
        }
        attachDetailFragment();
    }

    private void attachDetailFragment() {
        // After recreation the fragment manager has already restored the fragment, so it is
        // adopted rather than replaced, which would discard its state.
        if (getSupportFragmentManager().findFragmentById(R.id.maker_layout) instanceof ObteniaMakerFragment) {
            detailFragment = (ObteniaMakerFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.maker_layout);
            return;
        }
        detailFragment = new ObteniaMakerFragment();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = new Bundle();
            String portal = intent.getStringExtra("portal");
            // The text style defaults to 0 when the extra is absent.
            int textStyle = intent.getIntExtra("anim_text_style", 0);
            ToolsMakerProcess process = intent.getParcelableExtra("process");
            if (!TextUtils.isEmpty(portal)) {
                bundle.putString("portal", portal);
            }
            bundle.putInt("anim_text_style", textStyle);
            // process may be null if the intent lacked it, and the fragment receives that null.
            bundle.putParcelable("process", process);
            detailFragment.setArguments(bundle);
        }
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.maker_layout, detailFragment);
        // commit is asynchronous, so the fragment's view does not exist yet when onCreate
        // continues.
        transaction.commit();
    }
}
