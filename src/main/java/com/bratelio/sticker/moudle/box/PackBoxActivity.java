/*
 * Hosts PackBoxFragment under a title bar with a back button that finishes the screen and an edit
 * action. Each click on the edit action flips the fragment's edit mode and sets the label to
 * cancel or edit to match. Activity results go to the superclass first, then to WhatsAppHelper.
 */
package com.bratelio.sticker.moudle.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.activity.BaseActivity;
import app.sticker6.WhatsAppHelper;

import titlebar.TitleBar;

public class PackBoxActivity extends BaseActivity {
    
    private PackBoxFragment fragment;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initViews();
    }
    
    private void initViews() {
        initTitleBar();
        initFragment();
    }
    
    private void initTitleBar() {
        TitleBar.TitleBarAction editAction = new TitleBar.TitleBarAction(this, getString(R.string.menu_edit));
        editAction.setTextColor(getResources().getColor(R.color.colorAccentDarkMore));
        editAction.setOnClickListener(v -> updateEditAction(editAction, v));
        
        TitleBar titleBar = (CustomTitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder().backgroundColor(
                getResources().getColor(R.color.titlebar_bg)).titleColor
                (getResources().getColor(R.color.titlebar_title_color)).action(editAction).backListener(this::onBackClick)
                                                                             .backIcon(R.drawable
                                                                                     .thin_back).backVisible(true).build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.main_box));
    }
    
    private void onBackClick(View v) {
        finish();
    }
    
    private void initFragment() {
        // Kept in a field so the edit action can reach the fragment; replace puts it into
        // fragment_content.
        fragment = new PackBoxFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        // The commit is asynchronous, so the fragment's views may not exist yet; isEditMode
        // returns false until its adapter is set.
        transaction.commit();
    }
    
    /**
     * fragment.isEditMode() flips edit mode and returns the new state, so the label reads cancel
     * while editing and edit otherwise.
     */
    private void updateEditAction(TitleBar.TitleBarAction action, View v) {
        if (fragment == null) {
            return;
        }
        if (fragment.isEditMode()) {
            action.getTextView().setText(R.string.common_operate_cancel);
        } else {
            action.getTextView().setText(R.string.menu_edit);
        }
    }
}
