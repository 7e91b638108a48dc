/*
 * Shows a list of stickers for one tag. The static start method puts title, tag, where and portal
 * into the intent. onCreate requires the tag extra, sets up the title bar, hosts a
 * StickerPagerFragment that gets all intent extras as its arguments, and then logs an open event
 * with the where value.
 */
package com.bratelio.sticker.moudle.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.activity.BaseActivity;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CustomTitleBar;
import events.Analytics;
import logging.Logger;
import app.sticker.ui.StickerPagerFragment;
import titlebar.TitleBar;
import tracking.EventParamsBuilder;
import app.util.StringUtils;

public class TagStickerActivity extends BaseActivity {
    /**
     * Any exception while building or starting the intent is caught and only logged at debug
     * level, so a failed launch does not reach the caller.
     */
    public static void start(Context context, String title, String appListName, String where, String portal) {
        try {
            Intent intent = new Intent(context, TagStickerActivity.class);
            intent.putExtra("portal", portal);
            intent.putExtra("title", title);
            intent.putExtra("tag", appListName);
            intent.putExtra("where", where);
            // Starting an activity from a context that is not an Activity, such as an application
            // context, needs a new task, so the flag is set only in that case.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Exception e) {
            Logger.debug("TagSticker", e.getMessage());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        Intent intent = getIntent();
        // Only the tag extra is required. Without it the screen closes at once, before any
        // fragment or title bar is set up.
        if (intent == null || !intent.hasExtra("tag")) {
            finish();
        } else {
            String tabTitle = intent.getStringExtra("title");
            String tabTag = intent.getStringExtra("tag");
            String where = intent.getStringExtra("where");
            // The title bar is configured inside loadTagFragment, so it must run after
            // setContentView has inflated the title_bar view.
            loadTagFragment(tabTitle);
            Analytics.logEvent("STag_Open", new EventParamsBuilder().withWhere(where));
        }
    }

    private void initTitleBar(String title) {
        final CustomTitleBar titleBar = findViewById(R.id.title_bar);

        TitleBar.TitleBarConfig titleBarConfig = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackListener(this::onBackClick).setBackIcon(R.drawable.thin_back)
                .setShowBack(true).build();

        titleBar.setConfig(titleBarConfig);
        // A null or empty title falls back to the app name, so the bar is never left blank.
        titleBar.setTitle(StringUtils.isEmpty(title) ?
                getString(R.string.app_name) : title);
    }

    private void loadTagFragment(String title) {
        initTitleBar(title);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        StickerPagerFragment pagerFragment = new StickerPagerFragment();
        // Copies every launch extra (title, tag, where, portal) so the fragment reads them under
        // the same keys that start wrote.
        Bundle args = new Bundle(getIntent().getExtras());
        pagerFragment.setArguments(args);
        t.replace(R.id.fragment_content, pagerFragment);
        t.commit();
    }

    private void onBackClick(View v) {
        finish();
    }

}
