/*
 * Shows a sticker preview that slides up over a background that darkens. launch packs the caller's
 * arguments into intent extras, and onCreate copies them into a StickerPreviewFragment placed in
 * discover_layout. The page-style flag picks the layout and the timing of the background fade,
 * which runs on open and again on back. A floating button is added at creation, shown on each
 * resume and dismissed on destroy. Activity results are forwarded to WhatsAppHelper.
 */
package com.bratelio.sticker.moudle.detail;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.wastickerkit.stickerkit.R;

import app.util.CollectionUtils;

import ad.manager.AdManager;
import app.ads.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;

import app.packdetail.StickerPreviewFragment;

import app.config.PelriMex;

import app.sticker6.FloatButtonHelper;
import app.sticker6.WhatsAppHelper;

import app.activity.BaseActivity;

import events.Analytics;

import logging.Logger;

/**
 * Full-screen sticker preview that hosts StickerPreviewFragment. The layout and background timing
 * depend on PelriMex.SPD_PAGE_STYLE.
 */
public class StickerPreviewActivity extends BaseActivity {
    private boolean online;
    private FrameLayout normalBar;
    private FrameLayout bookmarkBar;
    private View normalDivider;
    private View bookmarkDivider;

    /**
     * Read once when the activity is constructed, so the layout and fade timing stay fixed for
     * this instance.
     */
    private final boolean pageStyleEnabled = PelriMex.SPD_PAGE_STYLE.isDefault();

    private void addPreviewFragment() {
        Fragment fragment = new StickerPreviewFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // Extras are forwarded under the same keys, except "portal", which the fragment receives
        // as "source".
        bundle.putString("sticker", getIntent().getStringExtra("sticker"));
        bundle.putStringArrayList("stickers", getIntent().getStringArrayListExtra("stickers"));
        ArrayList<String> stickerIds = getIntent().getStringArrayListExtra("stickerIds");
        // As in launch, an empty or absent id list is left out, so the fragment then sees no
        // "stickerIds" key.
        if (!CollectionUtils.isNullOrEmpty(stickerIds)) {
            bundle.putStringArrayList("stickerIds", stickerIds);
        }
        bundle.putString("source", getIntent().getStringExtra("portal"));
        bundle.putBoolean("online", getIntent().getBooleanExtra("online", false));
        bundle.putBoolean("anim", getIntent().getBooleanExtra("anim", false));
        bundle.putString("ralreLin", getIntent().getStringExtra("ralreLin"));
        fragment.setArguments(bundle);
        transaction.replace(R.id.discover_layout, fragment);
        transaction.commit();
    }

    private void setupTitleViews() {
        TextView sticker_preview_title = findViewById(R.id.preview_title);
        TextView new_preview_title = findViewById(R.id.new_preview_title);

        sticker_preview_title.setText(R.string.main_stickers);
        new_preview_title.setText(R.string.main_stickers);

        findViewById(R.id.preview_close).setOnClickListener(this::onPreviewCloseClick);
        findViewById(R.id.new_preview_close).setOnClickListener(this::onNewPreviewCloseClick);

        // Only the normal title bar and divider are shown; this method always hides the bookmark
        // pair.
        bookmarkDivider.setVisibility(View.GONE);
        bookmarkBar.setVisibility(View.GONE);

        normalDivider.setVisibility(View.VISIBLE);
        normalBar.setVisibility(View.VISIBLE);
    }

    private void setupViews() {
        setupTitleViews();
        addPreviewFragment();
    }

    private void onPreviewCloseClick(View v) {
        this.onBackPressed();
    }

    private void onNewPreviewCloseClick(View v) {
        this.onBackPressed();
    }

    /**
     * Builds the intent from the arguments, attaching stickerIds only when non-empty. Any
     * exception while building or starting is logged with its message and not rethrown, so callers
     * get no sign that the screen failed to open.
     */
    public static void launch(Context ctx, String stickerStr, ArrayList stickers, ArrayList stickerIds, boolean online, boolean anim, String portal, int isHd, int isAnim, String ralreLin) {
        try {
            Intent intent = new Intent(ctx, StickerPreviewActivity.class);
            intent.putStringArrayListExtra("stickers", stickers);
            intent.putExtra("sticker", stickerStr);
            intent.putExtra("portal", portal);
            intent.putExtra("online", online);
            intent.putExtra("anim", anim);
            intent.putExtra("isHd", isHd);
            intent.putExtra("isAnim", isAnim);
            if (!CollectionUtils.isNullOrEmpty(stickerIds)) {
                intent.putExtra("stickerIds", stickerIds);
            }
            intent.putExtra("ralreLin", ralreLin);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(ctx, intent, null);
        } catch (Exception e) {
            Logger.e("StickerPreviewActivity", e.getMessage());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the slide_in_up transition set in onCreate, so the screen slides down as it
        // closes.
        overridePendingTransition(0, R.anim.slide_out_down);
    }

    public void animateBackground(boolean in) {
        // Animates main_container's background colour between transparent and
        // common_black_transparent_20.
        ObjectAnimator mBackgroudAnim = ObjectAnimator.ofObject((View) findViewById(R.id.main_container),
                "backgroundColor",
                new ArgbEvaluator(),
                getResources().getColor(R.color.transparent),
                getResources().getColor(R.color.common_black_transparent_20));

        // The exit path uses reverse() and gets no start delay. On entry the fade waits 350 ms
        // with the page style and starts at once without it. The duration is 250 ms with the page
        // style and 150 ms without.
        if (!in) {
            mBackgroudAnim.reverse();
        } else {
            mBackgroudAnim.setStartDelay(pageStyleEnabled ? 350 : 0);
        }
        mBackgroudAnim.setDuration(pageStyleEnabled ? 250 : 150);
        mBackgroudAnim.start();
    }

    @Override
    public void onBackPressed() {
        // The fade-out starts before super.onBackPressed closes the activity.
        animateBackground(false);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_up, 0);
        setContentView(pageStyleEnabled ? R.layout.activity_sticker_preview : R.layout.activity_sticker_preview_b);
        this.online = getIntent().getBooleanExtra("online", false);

        // The bars and dividers must be found before setupViews, because setupTitleViews changes
        // their visibility.
        normalBar = findViewById(R.id.normal_bar);
        bookmarkBar = findViewById(R.id.bookmark_bar);

        normalDivider = findViewById(R.id.normal_divider);
        bookmarkDivider = findViewById(R.id.bookmark_divider);

        this.setPageName("StickerPreview");
        animateBackground(true);

        statusBarHelper.setStatusBarColor(R.color.transparent);

        this.setupViews();

        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("spac1"));

        // Added asynchronously here; onResume shows it again each time and onDestroy dismisses it.
        FloatButtonHelper.addFloatButtonAsync(this);
        final HashMap<String, String> extras = new HashMap<>();
        // A missing "isHd" or "isAnim" extra is logged as "-1".
        extras.put("isHd", String.valueOf(getIntent().getIntExtra("isHd", -1)));
        extras.put("isAnim", String.valueOf(getIntent().getIntExtra("isAnim", -1)));
        Analytics.logEvent("StickerPreview_Open", extras);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatButtonHelper.dismissFloatButton(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatButtonHelper.showFloatButton(this);
    }
}
