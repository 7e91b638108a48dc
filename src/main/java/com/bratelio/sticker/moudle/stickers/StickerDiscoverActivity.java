/*
 * Shows the sticker discover screen: onCreate inflates activity_sticker_discover, configures the
 * title bar and then commits the fragment into its container.
 */
package com.bratelio.sticker.moudle.stickers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.activity.BaseActivity;

import app.sticker.actions.MixStickerFragment;

import titlebar.TitleBar;

/**
 * Hosts MixStickerFragment under an immersive, accent-colored title bar.
 */
public class StickerDiscoverActivity extends BaseActivity {
	/**
	 * Held as a field, but only setupTitleBar uses it.
	 */
	private CustomTitleBar titleBar;

	private void addDiscoverFragment() {
		MixStickerFragment fragment = new MixStickerFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fragment goes into discover_layout, not into a fragment_content container.
		ft.replace(R.id.discover_layout, fragment);
		ft.commit();
	}

	private void setupTitleBar() {
		titleBar = findViewById(R.id.main_title);
		TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
					.setBackgroundColor(getResources().getColor(R.color.colorAccent))
					.setTitleColor(getResources().getColor(R.color.white))
					.setOnBackClickListener(this :: onBackClick)
					.setBackIcon(R.drawable.back)
					.setImmersive(true)
					.build();
		titleBar.setConfig(config);
		titleBar.setTitle(getString(R.string.discover));
	}

	private void initViews() {
		setupTitleBar();
		addDiscoverFragment();
	}

	/**
	 * The bar's back arrow finishes the activity directly instead of going through onBackPressed.
	 */
	private void onBackClick (View view) {
		finish();
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_discover);
		initViews();
	}
}
