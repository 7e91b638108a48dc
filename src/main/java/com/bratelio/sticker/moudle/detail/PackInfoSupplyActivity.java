/*
 * Lets the user give an online sticker pack a name, up to five tags and optional social account
 * names, then submits them. onCreate takes the pack from AppContext using the key in the
 * "supply_pack_key" extra and removes that entry. initViews then wires the inputs and seeds them
 * from the pack and the stored SNS info. The tags list drives the chip row: addTag and removeTag
 * change it, and refreshTagViews rebuilds every chip and the limit tip from it. submitPack checks
 * the name, writes the tags back into the pack, saves the SNS names, calls
 * OnlinePackApi.supplyPackInfo and closes the screen one second later.
 */
package com.bratelio.sticker.moudle.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.internal.FlowLayout;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.widgets.SimpleTextWatcher;

import app.util.StringUtils;
import app.util.ViewUtils;
import app.util.CollectionUtils;

import app.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.sticker3.OnlinePackApi;

import app.sticker5.CustomTags;

import loading.LoadingDialog;

import events.Analytics;

import core.AppContext;

public class PackInfoSupplyActivity extends BaseActivity {
    private EditText nameInput;
    private TextView nameTips;
    private FlowLayout tagContainer;
    private EditText tagInput;
    private View tagContinueBtn;
    private TextView tagMaxTips;
    private View maxTagTip;
    private ImageView expandContactBtn;
    private View contactArea;
    private EditText fbInput;
    private TextView fbRef;
    private EditText insInput;
    private TextView insRef;
    private View submitBtn;

    /**
     * Set only in onCreate after the AppContext check, so initViews and submitPack can treat it as
     * non-null.
     */
    private OnlineStickerPack pack;

    /**
     * Tag strings for this session, seeded from the pack's own tags. Duplicates are not rejected,
     * and the UI stops adding new tags once five are held.
     */
    private List tags = new ArrayList();

    /**
     * Hides the five-tag tip. refreshTagViews posts it on maxTagTip with a 2000 ms delay, and
     * onDestroy removes it.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                maxTagTip.setVisibility(View.INVISIBLE);
            } catch (Exception e) {

            }
        }
    };

    private void onTagContinueClick(View v) {
        addTag();
    }

    private void toggleContactArea(View v) {
        // If the area is visible, this hides it, turns the arrow 180 degrees and logs "Close".
        // Otherwise it shows the area, resets the rotation and logs "Open".
        boolean isClosed = contactArea.getVisibility() == View.VISIBLE;
        contactArea.setVisibility(isClosed ? View.INVISIBLE : View.VISIBLE);
        expandContactBtn.setRotation(isClosed ? 180 : 0);
        Analytics.logEvent("PackInfoSupply_Contact_" + (isClosed ? "Close" : "Open"));
    }

    private void onCloseClick(View v) {
        onBackPressed();
        Analytics.logEvent("PackInfoSupply_Btn_Close_Click");
    }

    private void onSubmitClick(View v) {
        // Rapid repeat taps are dropped, so the pack is not submitted twice.
        if (ViewUtils.isRapidClick(v)) {
            return;
        }
        submitPack();
    }

    private void onTagClick(TextView tv, String tag, View v) {
        showTagDeletePopup(tv, tag);
    }

    private void removeTag(String tag, PopupWindow tagPopup, View v) {
        try {
            // List.remove drops only the first equal string, so one of two duplicate tags remains.
            tags.remove(tag);
            refreshTagViews();
            tagPopup.dismiss();
        } catch (Exception e) {

        }
    }

    private void refreshTagViews() {
        int size = this.tags.size();
        if (size >= 5) {
            maxTagTip.setVisibility(View.VISIBLE);
            // Any pending hide is cancelled before posting, so the tip stays up a full 2000 ms
            // after the latest refresh, not the first one.
            maxTagTip.removeCallbacks(hideTipRunnable);
            maxTagTip.postDelayed(hideTipRunnable, 2000);
        } else {
            maxTagTip.setVisibility(View.INVISIBLE);
        }
        // With 4 tags the button may be enabled; at 5 it is disabled.
        tagContinueBtn.setEnabled(tags.size() < 5);
        // Every chip is rebuilt from tags on each call, so chip order always matches list order.
        tagContainer.removeAllViews();
        for (Object o : tags) {
            final String tag = (String) o;
            View tagView = LayoutInflater.from(PackInfoSupplyActivity.this).inflate(R.layout.pack_info_tag_item_view, null);
            final TextView tagTv = tagView.findViewById(R.id.tag_tv);
            tagTv.setText("#" + tag);
            tagTv.setOnClickListener((v) -> onTagClick(tagTv, tag, v));
            tagContainer.addView(tagView);
        }
    }

    private void addTag() {
        String tag = tagInput.getText().toString().trim();
        // A tag needs at least 3 characters after trimming, and fewer than 5 tags must already be
        // held. Otherwise the tap or Done key does nothing and the typed text stays.
        if (!StringUtils.isEmpty(tag)
                && tag.length() >= 3
                && tags.size() < 5) {
            tagInput.setText("");
            CustomTags.setCustomTags(tag);
            tags.add(tag);
            refreshTagViews();
            // This runs after refreshTagViews, which re-enables the button whenever fewer than
            // five tags are held. Because the input is now empty, the button stays off until new
            // text passes the watcher's checks.
            tagContinueBtn.setEnabled(false);
        }
    }

    private void showTagDeletePopup(View anchor, String tag) {
        // The popup is focusable and closes on an outside touch. It appears above the chip through
        // a negative vertical offset of the common_60 dimension.
        final PopupWindow tagPopup = new PopupWindow(anchor, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        tagPopup.setClippingEnabled(false);
        tagPopup.setFocusable(true);
        tagPopup.setTouchable(true);
        tagPopup.setOutsideTouchable(true);

        View removeView = LayoutInflater.from(PackInfoSupplyActivity.this).inflate(R.layout.pack_tag_del_pop, null);
        removeView.setOnClickListener((v) -> removeTag(tag, tagPopup, v));
        tagPopup.setContentView(removeView);

        tagPopup.showAsDropDown(anchor, 0, -ViewUtils.getDimensionPixels(R.dimen.common_60), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    private void submitPack() {
        String packName = nameInput.getText().toString().trim();
        // Same rule as the name watcher: at least 5 characters after trimming. A failing name only
        // shows the tip and sends nothing.
        if (StringUtils.isEmpty(packName) || packName.length() < 5) {
            nameTips.setVisibility(View.VISIBLE);
            return;
        }

        LoadingDialog.showLoading(this, getString(R.string.loading), false);

        // Session tags already hold the pack's loaded tags, so they replace the pack's tag list.
        if (!CollectionUtils.isNullOrEmpty(tags) || pack.getTags() != null) {
            pack.setTags(new ArrayList(tags));
        }

        // The contact names go into the user's stored SNS info before the submit call, so the next
        // opening of this screen prefills them through initViews.
        User.SNSInfo snsInfo = new User.SNSInfo(UserCenter.getInstance().getSnsInfo());
        snsInfo.setFbName(fbInput.getText().toString());
        snsInfo.setInsName(insInput.getText().toString());

        UserCenter.getInstance().updateSnsInfo(snsInfo);

        OnlinePackApi.supplyPackInfo(pack, packName, tags, snsInfo);

        // The loading dialog closes as soon as supplyPackInfo returns; it does not wait for the
        // 1000 ms close delay below.
        LoadingDialog.dismissLoading(this);

        ThreadUtils.postDelayed(this::onBackPressed, 1000);

        Analytics.logEvent("PackInfoSupply_Btn_Submit_Click");
    }

    private void initViews() {
        submitBtn = findViewById(R.id.submit_btn);
        nameInput = findViewById(R.id.name_input);
        nameTips = findViewById(R.id.name_input_tips);
        nameInput.setOnFocusChangeListener((v, hasFocus) -> onNameFocusChanged(v, hasFocus));
        // Keeps submit disabled until the trimmed name has at least 5 characters. Prefilling the
        // name further down triggers this same check.
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String packName = nameInput.getText().toString().trim();
                if (StringUtils.isEmpty(packName) || packName.length() < 5) {
                    submitBtn.setEnabled(false);
                } else {
                    submitBtn.setEnabled(true);
                }
            }
        });
        tagContainer = findViewById(R.id.tag_container);
        tagInput = findViewById(R.id.tag_input);

        tagContinueBtn = findViewById(R.id.tag_input_continue);
        tagMaxTips = findViewById(R.id.tag_input_max_tips);
        maxTagTip = findViewById(R.id.max_tag_count_tip);
        tagInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String tagName = tagInput.getText().toString().trim();
                // Enables continue only for trimmed text of 3 or more characters while fewer than
                // 5 tags are held. At 18 or more characters the length tip appears, but the text
                // is not cut here.
                if (StringUtils.isEmpty(tagName)
                        || tagName.length() < 3
                        || tags.size() >= 5) {
                    tagContinueBtn.setEnabled(false);
                } else {
                    tagContinueBtn.setEnabled(true);
                }
                if (tagName.length() >= 18) {
                    tagMaxTips.setVisibility(View.VISIBLE);
                } else {
                    tagMaxTips.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Done adds the tag. Returning true consumes every editor action, so no default IME action
        // runs.
        tagInput.setOnEditorActionListener((tv, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                addTag();
            }
            return true;
        });
        tagContinueBtn.setOnClickListener(this::onTagContinueClick);
        expandContactBtn = findViewById(R.id.expand_contact_btn);
        contactArea = findViewById(R.id.contact_input_area);
        fbInput = findViewById(R.id.fb_input);
        fbRef = findViewById(R.id.fb_ref);
        fbInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isEmpty(fbInput.getText().toString())) {
                    fbRef.setVisibility(View.INVISIBLE);
                } else {
                    fbRef.setVisibility(View.VISIBLE);
                    // Shows a preview of the profile link, with the typed name appended untrimmed.
                    // The Instagram watcher below does the same with insRef.
                    fbRef.setText("https://www.facebook.com/" + fbInput.getText().toString());
                }
            }
        });
        // Set after the name watcher is registered, so a prefilled name of 5 or more characters
        // enables submit at once.
        if (pack != null
                && !StringUtils.isEmpty(pack.getName())) {
            nameInput.setText(pack.getName());
        }
        insInput = findViewById(R.id.ins_input);
        insRef = findViewById(R.id.ins_ref);
        insInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isEmpty(insInput.getText().toString())) {
                    insRef.setVisibility(View.INVISIBLE);
                } else {
                    insRef.setVisibility(View.VISIBLE);
                    insRef.setText("http://instagram.com/_u/" + insInput.getText().toString());
                }
            }
        });
        User.SNSInfo snsInfo = UserCenter.getInstance().getSnsInfo();
        fbInput.setText(snsInfo.getFbName());
        insInput.setText(snsInfo.getInsName());

        // The contact area starts visible, with the arrow at 0 degrees, only when both saved names
        // are empty. If either name exists, it starts hidden with the arrow at 180.
        boolean closeArea = StringUtils.isEmpty(snsInfo.getFbName()) && StringUtils.isEmpty(snsInfo.getInsName());
        contactArea.setVisibility(!closeArea ? View.INVISIBLE : View.VISIBLE);
        expandContactBtn.setRotation(!closeArea ? 180 : 0);

        expandContactBtn.setOnClickListener(this::toggleContactArea);
        findViewById(R.id.close_btn).setOnClickListener(this::onCloseClick);
        submitBtn.setOnClickListener(this::onSubmitClick);

        try {
            nameInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {

        }

        // Loaded last, so the chip views and tip views exist before refreshTagViews runs. The
        // pack's tags are copied without the five-tag cap; a pack with five or more shows the tip
        // and disables adding.
        if (!CollectionUtils.isNullOrEmpty(pack.getTags())) {
            tags.addAll(pack.getTags());
            refreshTagViews();
        }
    }

    private void onNameFocusChanged(View v, boolean focus) {
        // The error tip hides while the field has focus. It reappears when focus leaves if the
        // trimmed name is shorter than 5 characters.
        if (focus) {
            nameTips.setVisibility(View.INVISIBLE);
            return;
        }

        String packName = nameInput.getText().toString().trim();
        if (StringUtils.isEmpty(packName) || packName.length() < 5) {
            nameTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_info_supply);
        String key = getIntent().getStringExtra("supply_pack_key");
        // Finishes without building any UI when the extra is missing or does not map to a pack in
        // AppContext.
        if (StringUtils.isEmpty(key)
                || !(AppContext.get(key) instanceof OnlineStickerPack)) {
            finish();
            return;
        }
        pack = (OnlineStickerPack) AppContext.get(key);
        // The entry is removed once read, so each stored key hands its pack to this screen only
        // once.
        AppContext.remove(key);

        initViews();

        Analytics.logEvent("PackInfoSupply_Open");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // If onCreate finished early, initViews never ran and maxTagTip is null; the resulting
        // exception is swallowed here.
        try {
            maxTagTip.removeCallbacks(hideTipRunnable);
        } catch (Exception e) {

        }
    }
}
