/*
 * Hosts the sticker pack editor fragment, either for a new pack or, when the launching intent
 * carries a StickerPack under "sticker_pack", for that pack. onCreate inflates the layout, reads
 * the extra and calls setupViews, which pads for a translucent status bar, styles the title bar
 * and puts the fragment into edit_layout. An open event then logs the mode. Back presses go to the
 * fragment and activity results to WhatsAppHelper.
 */
package com.bratelio.sticker.moudle.maker.pack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.activity.BaseActivity;
import com.calrolin.common.utils.DensityUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;
import events.Analytics;
import app.sticker.vallanix.VallaNixFragment;
import app.sticker6.WhatsAppHelper;
import titlebar.TitleBar;
import tracking.EventBuilder;
import ui.StatusBarUtils;

public class VallaNixActivity extends BaseActivity {

    private VallaNixFragment editFragment;

    /** Opens the pack editor on a new pack (the float button's way in). */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VallaNixActivity.class));
    }

    /**
     * Arguments are attached only for a non-null pack, with edit_mode true and the pack's
     * identifier. With a null pack the fragment gets no arguments, which matches the "new" mode
     * that onCreate logs.
     */
    private void showEditFragment(StickerPack stickerPack) {
        editFragment = new VallaNixFragment();
        Bundle args = new Bundle();
        if (stickerPack != null) {
            args.putBoolean("edit_mode", true);
            args.putString("edit_pack_id", stickerPack.getIdentifier());
            editFragment.setArguments(args);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.edit_layout, editFragment);
        transaction.commit();
    }

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.main_title);
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .showDivider(false)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.app_name));
    }

    private void setupViews(StickerPack pack) {
        // A translucent status bar lets content draw beneath it, so the edit container is pushed
        // down by the status bar height.
        if (StatusBarUtils.isTranslucent()) {
            findViewById(R.id.edit_layout)
                    .setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
        setupTitleBar();
        showEditFragment(pack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WhatsApp's answer to the pack's add request goes on to the waiting editor flow.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // onCreate always sets this field, so from then on back goes only to the fragment and
        // super is skipped. The fragment's own handling decides what back does.
        if (editFragment != null) {
            editFragment.onBackPressed();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_edit);
        // A missing extra gives null, which means a new pack. The same value also picks the logged
        // mode.
        StickerPack stickerPack = getIntent().getParcelableExtra("sticker_pack");
        setupViews(stickerPack);
        Analytics.logEvent("VallaNix_Open", EventBuilder.create()
                .put("mode", stickerPack == null ? "new" : "edit")
                .build()
        );
    }
}
