/*
 * Collects a name, a creator and an animated flag, and creates a local sticker pack from them. The
 * intent extras "force", "anim" and "need_2_detail" set the switch state, whether the switch can
 * be changed, and whether the new pack is opened afterwards. Submitting validates the form and
 * creates the pack on a background thread. On success, after a one-second delay, the main thread
 * sets the result, finishes the screen and may open the pack; if creation returns null, the
 * loading dialog is dismissed and a toast is shown. onResume fills in the creator field with the
 * logged-in user's name.
 */
package com.bratelio.sticker.moudle.main.style.pack;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pojo.StickerPack;

import app.activity.BaseActivity;
import app.activity.ContentOpener;
import anim.AnimUtils;
import core.AppContext;
import loading.LoadingDialog;
import app.sticker6.PackHelper;
import app.util.EditTextUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import events.Analytics;

import java.util.Arrays;

public class StylePackCreatorActivity extends BaseActivity {
    /**
     * Defaults to true, so the new pack is opened unless the intent passes false.
     */
    private boolean needDetail = true;
    private boolean forceAnim = false;
    private boolean animChecked = false;
    private EditText nameInput;
    private EditText creatorInput;
    private SwitchCompat animSwitch;

    private void initViews() {
        View submitBtn = findViewById(R.id.submit_btn);
        nameInput = findViewById(R.id.name_input);
        creatorInput = findViewById(R.id.creator_input);
        findViewById(R.id.close_btn).setOnClickListener(v -> onCloseClicked(v));
        submitBtn.setOnClickListener(v -> onSubmitClicked(v));
        EditTextUtils.showKeyboard(this, nameInput);
        animSwitch = findViewById(R.id.anim_switch);
        animSwitch.setVisibility(View.VISIBLE);
        animSwitch.setChecked(animChecked);
        // When forceAnim is set, the switch is locked at the animChecked value.
        animSwitch.setEnabled(!forceAnim);
    }

    private void onCloseClicked(View v) {
        // Hides the keyboard for both inputs before leaving the screen.
        EditTextUtils.hideKeyboard(this, Arrays.asList(new View[]{creatorInput, nameInput}));
        onBackPressed();
        Analytics.logEvent("StylePackCreator_Btn_Close_Click");
    }

    private void onSubmitClicked(View v) {
        postSubmit();
    }

    private void onPackCreated(StickerPack pack) {
        postPackCreated(pack.getIdentifier());
    }

    private void postSubmit() {
        ThreadUtils.runOnBackground(() -> submitFormAsync());
    }

    private void postCreateFailed() {
        ThreadUtils.runOnMain(() -> onAddFailed());
    }

    private void onAddFailed() {
        LoadingDialog.dismissLoading(this);
        ToastUtils.showLongToast(this, "Add Failed, Please try again!");
    }

    private void submitFormAsync() {
        submitForm();
    }

    private void showInputError() {
        AnimUtils.showTip(findViewById(R.id.input_error_tip), 1, null);
    }

    private void submitForm() {
        String name = nameInput.getText().toString().trim();
        String creator = creatorInput.getText().toString().trim();
        // Both trimmed fields need at least 3 characters. For example, "ab" is rejected and " abc
        // " is accepted as "abc". The length check alone covers empty input.
        if (StringUtils.isEmpty(creator) || creator.length() < 3 || StringUtils.isEmpty(name) || name.length() < 3) {
            AnimUtils.playErrorAnim(findViewById(R.id.input_error_tip), 3, null);
            // The error animation plays right away, and the tip is shown again 3000 ms later.
            ThreadUtils.runDelayed(() -> showInputError(), 3 * 1000L);
            return;
        }
        // The loading dialog stays up until the screen finishes or creation fails; onDestroy also
        // dismisses it.
        LoadingDialog.showLoading(this, getString(R.string.loading), false);
        // A null return is treated as a failed creation.
        StickerPack pack = PackHelper.createLocalPack(name, creator, animSwitch.isChecked());
        if (pack == null) {
            postCreateFailed();
            return;
        }
        // Waits 1000 ms before finishing, with the loading dialog still showing.
        ThreadUtils.runDelayed(() -> onPackCreated(pack), 1000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_pack_creator);
        forceAnim = getIntent().getBooleanExtra("force", false);
        animChecked = getIntent().getBooleanExtra("anim", false);
        needDetail = getIntent().getBooleanExtra("need_2_detail", true);
        initViews();
        Analytics.logEvent("StylePackCreator_Open");
    }

    @Override
    protected void onDestroy() {
        LoadingDialog.dismissLoading(this);
        super.onDestroy();
    }

    private void postFinish(String packId) {
        finishWithResult(packId);
    }

    private void postPackCreated(String packId) {
        ThreadUtils.runOnMain(() -> postFinish(packId));
    }

    private void finishWithResult(String packId) {
        // Result code 222 tells the caller that a pack was created; cancelling through
        // onBackPressed sets no result here.
        setResult(222);
        finish();
        if (needDetail) {
            // Uses the application context because this activity has already finished.
            ContentOpener.openPackIdAsync(AppContext.getContext(), packId, "StyleCreator");
        }
        Analytics.logEvent("StylePackCreator_Btn_Submit_Click");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and overwrites whatever the user typed into the creator field while
        // logged in.
        if (creatorInput != null && UserCenter.getInstance().isLoggedIn()) {
            creatorInput.setText(UserCenter.getInstance().getCurrentUser().getName());
        }
    }

}
