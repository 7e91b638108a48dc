/*
 * Shows the sticker tag list: onCreate sets the common layout, logs an open event, then
 * addTagFragment configures the title bar and commits a TagListFragment. The removeFragments
 * override also detaches that fragment and drops the reference.
 */
package com.bratelio.sticker.moudle.stickers;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.activity.BaseActivity;

import app.sticker.actions.TagListFragment;

import events.Analytics;
import titlebar.TitleBar;

public class StickerTagListActivity extends BaseActivity {
	private TagListFragment tagFragment;

	private void setupTitleBar() {
		CustomTitleBar bar = findViewById(R.id.title_bar);
		bar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
					.setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
					.setTitleColor(getResources().getColor(R.color.titlebar_title_color))
					.setOnBackClickListener(this :: onBackClick)
					.setBackIcon(R.drawable.thin_back)
					.setLightStatusBar(true)
					.build()
		);

		bar.setTitle(getString(R.string.sticker_tags_title));
	}

	private void addTagFragment() {
		// Title bar setup lives inside this method, so it runs just before the fragment
		// transaction is built.
		setupTitleBar();
		tagFragment = new TagListFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_content, tagFragment);
		ft.commit();
	}

	private void onBackClick (View view) {
		finish();
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		Analytics.logEvent("StickerTagList_Open");
		addTagFragment();
	}

	@Override
	protected void removeFragments () {
		super.removeFragments();
		// Returns early on a second call or on a call before the fragment was added; clearing the
		// field afterwards makes repeated calls no-ops.
		if (tagFragment == null) return;

		getSupportFragmentManager().beginTransaction().remove(tagFragment).commit();
		tagFragment = null;
	}
}
