/*
 * Hosts a SubjectFragment in the fragment_content container under a custom title bar showing the
 * edit_image string. Back presses from the title bar and from the system both go through
 * onBackPressed, where the fragment may consume them first. Activity results are forwarded to
 * WhatsAppHelper, and a floating button is added at creation, shown on each resume and dismissed
 * on destroy.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.activity.BaseActivity;
import app.sticker6.FloatButtonHelper;
import app.sticker6.WhatsAppHelper;
import app.minovan.SubjectFragment;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import events.Analytics;

import titlebar.TitleBar;

public class SubjectMakerActivity extends BaseActivity {

    private SubjectFragment subjectFragment;

    /**
     * Keeps the fragment reference so onBackPressed can ask it first; replace leaves only this
     * fragment in the container.
     */
    private void addSubjectFragment() {
        subjectFragment = new SubjectFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_content, subjectFragment);
        transaction.commit();
    }

    private void setupTitleBar() {
        // The CustomTitleBar is handled through its TitleBar type so the TitleBar config builder
        // applies.
        final TitleBar titleBar = (CustomTitleBar) findViewById(R.id.title_bar);

        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener(this::onBackClicked)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true).build());
        titleBar.setTitle(getString(R.string.edit_image));
    }

    private void initViews() {
        setupTitleBar();
        addSubjectFragment();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A true return from the fragment means it handled the press, so the activity stays.
        // Otherwise, and while the field is still null, default back handling runs.
        if (subjectFragment != null && subjectFragment.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initViews();
        FloatButtonHelper.addFloatButtonAsync(this);
        Analytics.logEvent("SubjectMaker_Open");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatButtonHelper.dismissFloatButton(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatButtonHelper.showFloatButton(this);
    }
}
