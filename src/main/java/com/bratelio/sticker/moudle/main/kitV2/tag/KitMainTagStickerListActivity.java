/*
 * Shows the stickers for one tag by hosting StickerTagFragment under a custom title bar. launch
 * packs the title, tag, where and portal into extras. onCreate requires the "tag" extra and hands
 * the whole extras bundle to the fragment as its arguments, then logs Make_Template_Open with the
 * portal.
 */
package com.bratelio.sticker.moudle.main.kitV2.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.util.StringUtils;

import app.activity.BaseActivity;

import events.Analytics;

import tracking.EventParamsBuilder;

import logging.Logger;

import sticker.tag.ui.StickerTagFragment;

import titlebar.TitleBar;

public class KitMainTagStickerListActivity extends BaseActivity {

    /**
     * Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. Any failure to start is
     * logged and not rethrown to the caller.
     */
    public static void launch(Context context, String title, String tag, String where, String portal) {
        try {
            Intent summary = new Intent(context, KitMainTagStickerListActivity.class);
            summary.putExtra("portal", portal);
            summary.putExtra("title", title);
            summary.putExtra("tag", tag);
            summary.putExtra("where", where);
            if (!(context instanceof Activity)) {
                summary.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, summary, new Bundle());
        } catch (Exception e) {
            Logger.log("TagSticker", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        Intent intent = getIntent();
        // Without a tag there is nothing to list, so the screen closes at once.
        if (intent == null || !intent.hasExtra("tag")) {
            finish();
            return;
        }

        String title = intent.getStringExtra("title");
        String tag = intent.getStringExtra("tag");
        String portal = intent.getStringExtra("portal");
        showTagFragment(title);

        Analytics.logEvent("Make_Template_Open", new EventParamsBuilder().withValue(portal));
    }

    /**
     * A null or empty title falls back to the app name.
     */
    private void setupTitleBar(String title) {

        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        KitMainTagStickerListActivity activity = this;
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .onBackClick(activity::onBackClicked)
                .backIcon(R.drawable.ic_sd_back_new)
                .showBackButton(true)
                .build());

        titleBar.setTitle(StringUtils.isEmpty(title) ? getString(R.string.app_name) : title);
    }

    private void showTagFragment(String title) {
        setupTitleBar(title);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new StickerTagFragment();
        // Copies all launch extras, so the fragment reads tag, where and portal from its arguments
        // rather than from this activity.
        fragment.setArguments(new Bundle(getIntent().getExtras()));
        // Replaces whatever is in fragment_content, so only one list fragment is shown at a time.
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();

    }

    private void onBackClicked(View view) {
        finish();
    }


}
