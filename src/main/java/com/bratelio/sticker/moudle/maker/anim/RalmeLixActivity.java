/*
 * Hosts the animated sticker maker screen. launch turns one of several sticker types into a source
 * path, optional template and edit ids, tags, category id and material, and packs them into intent
 * extras. It then starts this activity either for a result or plainly. onCreate reads those extras
 * back and hands them to a RalmeLixFragment, which it attaches synchronously so the fragment field
 * is set before keyboard callbacks use it. Back presses go to the fragment first, and only when it
 * declines does an exit dialog appear whose discard action runs the inherited back handling.
 */
package com.bratelio.sticker.moudle.maker.anim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.DalveRo;

import app.util.CollectionUtils;
import app.util.DimenUtils;
import app.util.StringUtils;

import ad.manager.AdManager;

import app.ads.AdConfig;

import app.ralmelix.RalmeLixExitDialog;
import app.ralmelix.RalmeLixFragment;

import app.activity.BaseActivity;
import app.sticker6.WhatsAppHelper;

import events.Analytics;

import logging.Logger;

import keyboard.KeyboardObserver;

import tracking.EventParamsBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

public class RalmeLixActivity extends BaseActivity {
    private final String tag = "RalmeLixActivity";
    private RalmeLixFragment makerFragment;
    private String portal;

    /**
     * The runtime type of packItem decides which fields are filled; an unmatched type leaves file
     * null, and "path" is still written as null. process is dereferenced without a check, so it
     * must not be null.
     */
    public static void launch(Context context, Fragment fragment, Object packItem, String bgId, String portal,
                              List tagsInput, ToolsMakerProcess process, int paramsFromOtherMaker) {
        String file = null;
        String templateId = null;
        String editId = null;
        Material material = null;
        // A null tag list becomes an empty list, which the later emptiness check skips, so no
        // "tags" extra is written.
        if (tagsInput == null) {
            tagsInput = Collections.emptyList();
        }
        if (packItem instanceof OnlineSticker) {
            OnlineSticker olSticker = (OnlineSticker) packItem;
            templateId = olSticker.getTemplateId();
            editId = olSticker.getId();
            file = olSticker.getOriginal();
        } else if (packItem instanceof VirtualSticker) {
            VirtualSticker vs = (VirtualSticker) packItem;
            file = vs.getPath();
            material = vs.getMaterial();
        } else if (packItem instanceof MixSticker) {
            MixSticker ms = (MixSticker) packItem;
            file = ms.getSourceOriginal();
            editId = ms.getOnlineId();
            material = ms.getMaterial();
        } else if (packItem instanceof MineLocalSticker) {
            MineLocalSticker mineSticker = (MineLocalSticker) packItem;
            file = mineSticker.getPath();
        } else if (packItem instanceof DalveRo) {
            DalveRo waSticker = (DalveRo) packItem;
            file = "file://" + waSticker.getPath();
            editId = waSticker.getInternalFileName().replace(".webp", "");
        }

        Intent intent = new Intent(context, RalmeLixActivity.class);
        intent.putExtra("path", file);
        intent.putExtra("portal", portal);
        // Optional extras are written only when non-empty, so onCreate reads null for any that
        // were skipped.
        if (!StringUtils.isEmpty(templateId)) {
            intent.putExtra("template_id", templateId);
        }
        if (!StringUtils.isEmpty(editId)) {
            intent.putExtra("edit_id", editId);
        }
        if (!CollectionUtils.isNullOrEmpty(tagsInput)) {
            ArrayList<String> tags = new ArrayList<>(tagsInput);
            intent.putStringArrayListExtra("tags", tags);
        }
        if (!StringUtils.isEmpty(bgId)) {
            // The caller's bgId travels under the key "classification".
            intent.putExtra("classification", bgId);
        }

        if (material != null) {
            // The cast requires the material object to implement Serializable, otherwise it throws
            // ClassCastException here.
            intent.putExtra("anim_maker_text", (Serializable) material);
        }

        intent.putExtra("process", process);
        intent.putExtra("params_from_other_maker", paramsFromOtherMaker);

        // Result mode needs both flag 1 on the process and an Activity context. A non-null
        // fragment is preferred so the result for request code 100101 reaches that fragment's
        // onActivityResult instead of the activity's.
        if (process.hasFlags(1) && context instanceof Activity) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, 100101);
            } else {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 100101);
            }
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Returns Unit so the method reference fits the discard callback. It calls the inherited back
     * handling directly, bypassing this class's override, so the dialog is not shown again.
     */
    private Unit superOnBackPressed() {
        super.onBackPressed();
        return Unit.INSTANCE;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets first refusal; only when handleBackPressed returns false is the exit
        // dialog shown.
        if (makerFragment != null && makerFragment.handleBackPressed()) {
            return ;
        }
        RalmeLixExitDialog dialog = RalmeLixExitDialog.show(getSupportFragmentManager());
        dialog.setOnDiscardListener(this::superOnBackPressed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, which lets fragments receive the result before WhatsAppHelper inspects
        // the same request and result codes.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_maker);
        Window window = getWindow();
        // Transparent status bar drawn behind the layout
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Stable fullscreen layout lets content extend under the status bar, and with a
        // transparent bar colour the layout shows through it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        DimenUtils.setStatusBarTranslucent(this, true);
        String file = getIntent().getStringExtra("path");
        portal = getIntent().getStringExtra("portal");
        Logger.log(tag, "portal is " + portal);
        String templateId = getIntent().getStringExtra("template_id");
        String bgId = getIntent().getStringExtra("classification");
        String backgroundId = getIntent().getStringExtra("bg_id");
        String editId = getIntent().getStringExtra("edit_id");
        Material material = (Material) getIntent().getSerializableExtra("anim_maker_text");
        ToolsMakerProcess process = getIntent().getParcelableExtra("process");

        List<String> tags = new ArrayList<>();
        if (getIntent().hasExtra("tags")) {
            // Tags are read only when the extra exists, because getStringArrayListExtra would
            // return null and addAll would throw.
            tags.addAll(getIntent().getStringArrayListExtra("tags"));
        }
        // The params value falls back to 0 when launched without that extra.
        makerFragment = RalmeLixFragment.newInstance(file, templateId, tags, editId, material, backgroundId, bgId, portal, process, getIntent().getIntExtra("params_from_other_maker", 0));
        // commitNow attaches the fragment synchronously, so makerFragment is live before the
        // keyboard observer below can call into it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, makerFragment).commitNow();
        Analytics.logEvent("DIYMaker_Open", new EventParamsBuilder().withPortal(portal));
        // Each keyboard open or close change is forwarded to the fragment as its interactive flag.
        KeyboardObserver.observe(this, it -> onKeyboardChanged(it));
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("msb1"));
    }

    private void onKeyboardChanged(boolean isOpen) {
        if (makerFragment != null)
            makerFragment.setFragmentInteractive(isOpen);
    }
}
