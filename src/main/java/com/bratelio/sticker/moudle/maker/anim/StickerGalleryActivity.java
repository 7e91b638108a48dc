/*
 * Shows a sticker gallery inside a FrameLayout built in code. It passes the launching intent's
 * portal to a StickerGalleryFragment through its arguments and logs an open event with the same
 * portal.
 */
package com.bratelio.sticker.moudle.maker.anim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.wastickerkit.stickerkit.R;

import app.activity.BaseActivity;

import app.ralmelix.StickerGalleryFragment;

import events.Analytics;
import events.EventParams;

public class StickerGalleryActivity extends BaseActivity {
    /**
     * No portal extra is added here, so an activity started this way reads a null portal.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StickerGalleryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The id lets the fragment transaction below target this container, and fitsSystemWindows
        // pads it clear of the system bars.
        content.setId(R.id.fragment_content);
        content.setFitsSystemWindows(true);
        setContentView(content);

        Intent intent = getIntent();
        // "unknown" is used only when there is no intent; a missing extra still yields null.
        String portal = intent == null ? "unknown" : intent.getStringExtra("portal");
        Fragment fragment = new StickerGalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("portal", portal);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, fragment)
                .commitNow();
        Analytics.logEventWithParams("StickerGallery_Open", EventParams.of(portal));
    }
}
