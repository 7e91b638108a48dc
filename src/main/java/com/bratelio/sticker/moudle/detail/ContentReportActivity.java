/*
 * Lets the user report an online sticker pack or a single sticker by picking any of four fixed
 * tags and optionally typing free text. onCreate builds the title bar and the tag chips. Each chip
 * toggles its tag name in selectedTags, and the submit button passes the typed text to
 * submitReport. The item being reported is not sent in the intent; it is read from AppContext
 * under "report_online_pack" or "report_online_sticker", so the caller must store it there before
 * launching this screen.
 */
package com.bratelio.sticker.moudle.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.internal.FlowLayout;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.util.StringUtils;
import app.util.ToastUtils;

import app.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.ugc.UgcPackHelper;
import app.ugc.StickerHelper;

import app.sticker3.OnlinePackApi;
import app.sticker3.StickerApi;

import events.Analytics;

import core.AppContext;

import titlebar.TitleBar;

public class ContentReportActivity extends BaseActivity {
    /**
     * Holds the wire name from getTagName for each selected chip. When submit runs with non-empty
     * text it also gets "user_input". The same list is sent to the report API.
     */
    private List selectedTags = new ArrayList();

    /**
     * Chip labels by position: chip i shows this string while getTagName(i) supplies the name that
     * is sent. Reordering this array or that switch on its own changes which label reports which
     * tag.
     */
    private static final int[] reportTagResIds = new int[]{R.string.report_tag_2, R.string.report_tag_4, R.string.report_tag_1, R.string.report_tag_3};

    /**
     * Maps a chip position to the tag name sent with the report; for example, index 2 gives
     * "drugs". An index outside 0..3 gives "no", but the chip loop only passes 0..3.
     */
    private String getTagName(int index) {
        String tag;
        switch (index) {
            case 0:
                tag = "minors";
                break;
            case 1:
                tag = "porn";
                break;
            case 2:
                tag = "drugs";
                break;
            case 3:
                tag = "violence";
                break;
            default:
                tag = "no";
                break;
        }
        return tag;
    }

    private void setupTitleBar() {
        final CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .onBackClick(this::onTitleBackClick)
                .backIcon(R.drawable.thin_back)
                .showBackButton(true)
                .build());

        titleBar.setTitle(getString(R.string.report_pack_tip));
    }

    private void setupTagViews() {
        final EditText editText = findViewById(R.id.report_content);
        final FlowLayout tagLayout = findViewById(R.id.tag_container);
        // Clears the container first so the chips added below are the only ones shown.
        tagLayout.removeAllViews();
        for (int i = 0; i < reportTagResIds.length; i++) {
            View tagView = LayoutInflater.from(ContentReportActivity.this).inflate(R.layout.pack_report_tag_item_view, null);
            final TextView tagTv = tagView.findViewById(R.id.tag_tv);
            final String tag = getTagName(i);
            tagTv.setText(getString(reportTagResIds[i]));
            // tag and tagTv are captured per iteration, so each chip toggles only its own name and
            // its own view.
            tagTv.setOnClickListener((v) -> {
                toggleTag(tag, tagTv, v);
            });
            tagLayout.addView(tagView);
        }
        findViewById(R.id.report_btn).setOnClickListener((v) -> {
            onSubmitClick(editText, v);
        });
        // Showing the keyboard is best effort: any exception from requesting focus or from the
        // input method service is swallowed, so the screen still opens.
        try {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {

        }
    }

    private void onTitleBackClick(View v) {
        onBackPressed();
    }

    private void toggleTag(String tag, TextView tagTv, View v) {
        if (selectedTags.contains(tag)) {
            selectedTags.remove(tag);
        } else {
            selectedTags.add(tag);
        }
        // The highlight comes from list membership after the toggle, so a second tap both removes
        // the name and clears the selection.
        tagTv.setSelected(selectedTags.contains(tag));
    }

    private void onSubmitClick(EditText editText, View v) {
        String content = editText.getText().toString();
        submitReport(content);
    }

    private void submitReport(String content) {
        // A stored pack wins: if both keys hold objects, only the pack is reported. If neither
        // matches, nothing is sent, but the success toast still shows and the screen still closes.
        if (AppContext.get("report_online_pack") instanceof OnlineStickerPack) {
            submitPackReport(content);
        } else if (AppContext.get("report_online_sticker") instanceof OnlineSticker) {
            submitStickerReport(content);
        }
        ToastUtils.showLongToast(this, "Report Success!");
        finish();
    }

    private void submitPackReport(String content) {
        Analytics.logEvent("Pack_Report_Submit");
        OnlineStickerPack onlineStickerPack = ((OnlineStickerPack) AppContext.get("report_online_pack"));
        if (!StringUtils.isEmpty(content)) {
            // The marker tag is added whenever text was typed, alongside any chip tags.
            selectedTags.add("user_input");
        }
        if (onlineStickerPack == null) {
            return;
        }

        // Sends the pack identifier, the chosen tags and the text, then passes the same code 3 to
        // UgcPackHelper.togglePackId for that identifier.
        OnlinePackApi.operatePackWithTags(onlineStickerPack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(3), selectedTags, content, 0);
        UgcPackHelper.togglePackId(onlineStickerPack.getIdentifier(), 3);
    }

    private void submitStickerReport(String content) {
        Analytics.logEvent("Sticker_Report_Submit");
        // Non-null here, because submitReport only calls this after an instanceof check on the
        // same key, and instanceof is false for null.
        OnlineSticker onlineSticker = (OnlineSticker) AppContext.get("report_online_sticker");
        if (!StringUtils.isEmpty(content)) {
            selectedTags.add("user_input");
        }
        StickerApi.recordOperationWithTags(onlineSticker, StickerApi.StickerOperation.REPORT, selectedTags, content);
        StickerHelper.recordAsync(onlineSticker, "report");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_report);
        setupTitleBar();
        setupTagViews();
    }
}
