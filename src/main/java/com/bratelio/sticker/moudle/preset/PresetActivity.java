/*
 * Opens the preset designer: onCreate sets the shared common layout, configures a light title bar,
 * adds a DesignerFragment and logs an open event. Back presses from the system and from the title
 * bar arrow both go through onBackPressed, which lets the fragment consume them before the
 * activity handles them.
 */
package com.bratelio.sticker.moudle.preset;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.activity.BaseActivity;
import events.Analytics;
import app.sticker.designer.BaseScreenFragment;
import app.sticker.designer.DesignerFragment;
import titlebar.TitleBar;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

public class PresetActivity extends BaseActivity {
	/**
	 * Kept so onBackPressed can ask the fragment first; null until addDesignerFragment runs.
	 */
	private BaseScreenFragment designerFragment;

	private void addDesignerFragment() {
		designerFragment = new DesignerFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_content, designerFragment);
		ft.commit();
	}

	private void setupTitleBar() {
		CustomTitleBar bar = findViewById(R.id.title_bar);
		bar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
					.setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
					.setTitleColor(getResources().getColor(R.color.titlebar_title_color))
					.setOnBackClickListener(this :: onTitleBarBack)
					.setBackIcon(R.drawable.thin_back)
					.setLightStatusBar(true)
					.build()
		);
		bar.setTitle(getString(R.string.designer_title));
	}

	private void initViews() {
		setupTitleBar();
		addDesignerFragment();
	}

	@Override
	public void onBackPressed() {
		if (designerFragment != null) {
			// A true return means the fragment handled back itself, so the activity stays open.
			if (designerFragment.onBackPressed()) return;
		}

		super.onBackPressed();
	}

	private void onTitleBarBack (View view) {
		onBackPressed();
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		initViews();
		Analytics.logEvent("Preset_Design_Open");
	}
}
