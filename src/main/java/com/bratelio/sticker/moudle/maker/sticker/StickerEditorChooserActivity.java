/*
 * Opens a StickerChooseFragment in the maker_layout container and passes on the portal, type and
 * process that start() put into the Intent. onCreate reads the extras back, turns loading off and
 * shows the fragment, which also logs an open event chosen by type.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.activity.BaseActivity;
import app.minovan.StickerChooseFragment;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import events.Analytics;

import tracking.EventParamsBuilder;

public class StickerEditorChooserActivity extends BaseActivity {

    private String portal;
    private int type;
    private ToolsMakerProcess process;

    /**
     * Copies the Intent extras into the fragment's arguments under the same keys. Type 0, also the
     * default when the extra is missing, logs the MEME event and any other value the Mask event,
     * both tagged with portal.
     */
    private void showChooserFragment() {
        Fragment fragment = new StickerChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("portal", portal);
        bundle.putInt("type", type);
        bundle.putParcelable("process", process);
        fragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.maker_layout, fragment);
        transaction.commit();
        if (type == 0) {
            Analytics.logEvent("MEME_Choose_Open", new EventParamsBuilder().add(portal));
        } else {
            Analytics.logEvent("Mask_Choose_Open", new EventParamsBuilder().add(portal));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_maker);
        portal = getIntent().getStringExtra("portal");
        type = getIntent().getIntExtra("type", 0);
        process = getIntent().getParcelableExtra("process");
        setLoading(false);
        showChooserFragment();
    }

    /**
     * process must be Parcelable, since onCreate reads it back with getParcelableExtra and passes
     * it to putParcelable.
     */
    public static void start(Context context, String portal, int type, ToolsMakerProcess process) {
        Intent intent = new Intent(context, StickerEditorChooserActivity.class);
        intent.putExtra("portal", portal);
        intent.putExtra("type", type);
        intent.putExtra("process", process);
        ContextCompat.startActivity(context, intent, null);
    }
}
