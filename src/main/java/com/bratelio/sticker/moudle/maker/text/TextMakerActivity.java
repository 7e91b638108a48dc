/*
 * Hosts the text maker screen. start builds the launching intent. onCreate sets the layout, adds a
 * TextMakerFragment to the maker_layout container, logs an open event and preloads an ad. The
 * fragment receives the intent extras portal, text and process, copied into its arguments.
 */
package com.bratelio.sticker.moudle.maker.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calrolin.common.utils.DensityUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import ad.manager.AdManager;
import app.ads.AdConfig;
import app.activity.BaseActivity;
import emojipicker.TextMakerFragment;
import events.Analytics;
import tracking.EventParamsBuilder;
import utils.ScreenUtils;

public class TextMakerActivity extends BaseActivity {

	/**
	 * Does nothing for a null context. Text is put only when non-empty, while portal and process
	 * are always put, even if null.
	 */
	public static void start(Context context, String text, String portal, ToolsMakerProcess process) {

		if (context == null) {
			return;
		}

		Intent intent = new Intent(context, TextMakerActivity.class);
		if (!TextUtils.isEmpty(text)) {
			intent.putExtra("text", text);
		}

		intent.putExtra("portal", portal);

		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		intent.putExtra("process", process);
		ContextCompat.startActivity(context, intent, null);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_maker);

		setupLayout();

		String portal = getIntent().getStringExtra("portal");
		// A missing or empty portal is reported as "Unknown" in the analytics event.
		if (TextUtils.isEmpty(portal)) {
			portal = "Unknown";
		}
		Analytics.trackEvent("TextMaker_Open",
				new EventParamsBuilder()
						.setPortal(portal));

		AdManager.getInstance().preloadAds(AdConfig.getAdInfo("tmb1"));
	}

	private void setupLayout() {
		// On notched screens the container is pushed down by the status bar height so content is
		// not drawn under it.
		if (ScreenUtils.hasNotch()) {
			findViewById(R.id.maker_layout).setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
		}
		addMakerFragment();
	}

	private void addMakerFragment() {

		Fragment fragment = new TextMakerFragment();

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = new Bundle();
			// Empty strings are skipped so the fragment sees them as absent, while process is put
			// as-is, possibly null.
			String text = intent.getStringExtra("portal");
			String shareText = intent.getStringExtra("text");
			ToolsMakerProcess process = intent.getParcelableExtra("process");
			if (!TextUtils.isEmpty(text)) {
				bundle.putString("portal", text);
			}
			if (!TextUtils.isEmpty(shareText)) {
				bundle.putString("text", shareText);
			}
			bundle.putParcelable("process", process);
			fragment.setArguments(bundle);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.maker_layout, fragment);
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
