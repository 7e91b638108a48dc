/*
 * Shows one sticker's detail page: onCreate records the page on PageStackRecorder, bumps a shared
 * open counter, builds the title bar and left menu, then hands the intent's extras to a
 * StickerDetailFragment. The fragment reports menu visibility back through a listener, and a
 * result launcher closes the page on one result code. onDestroy undoes the stack push and the
 * counter bump, and removeFragments detaches the fragment after a delay. A floating button is
 * added on create, shown on resume and dismissed on destroy.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewKt;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.config.PelriMex;
import app.pelrimex.ConfigLoader;
import app.page.tracking.CommentType;
import app.page.tracking.PageStackRecorder;
import app.page.tracking.StickerDetailPreLoadData;
import app.sticker6.FloatButtonHelper;
import app.sticker6.PageChangeAds;
import app.sticker6.PageChangeAdsV2;
import app.sticker6.WhatsAppHelper;
import app.util.StringUtils;
import app.util.ViewUtils;

import app.activity.BaseActivity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import events.Analytics;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import titlebar.TitleBar;

import tracking.EventBuilder;

import com.calrolin.common.utils.ThreadUtils;

public class StickerDetailActivity extends BaseActivity {
	private StickerDetailFragment detailFragment;
	private TitleBar.Menu menuButton;
	/**
	 * Counts detail activities created and not yet destroyed across all instances; it rises in
	 * onCreate and falls in onDestroy, so it reflects how many are stacked.
	 */
	private static int openCount;
	/**
	 * Read once in the constructor; it sets the title bar's light status bar and whether the
	 * new_back view is shown.
	 */
	private final boolean pageStyleEnabled;

	public MutableLiveData stateData;
	public MutableLiveData actionData;
	public MutableLiveData commentData;

	public StickerDetailActivity () {
		stateData = new MutableLiveData();
		actionData = new MutableLiveData();
		// Starts with CommentType.COMMENT, while stateData and actionData start empty.
		commentData = new MutableLiveData(CommentType.COMMENT);

		pageStyleEnabled = PelriMex.SD_PAGE_STYLE.isDefault();
	}

	private void setupLeftMenu(CustomTitleBar bar) {
		ViewGroup wrapper = bar.findViewById(R.id.left_menu_pannel);
		// Cleared first so the inflated left menu replaces anything already in the panel.
		wrapper.removeAllViews();
		View containerView = LayoutInflater.from(this).inflate(R.layout.sticker_detail_titlebar_left, wrapper, false);
		wrapper.addView(containerView);

		View back = containerView.findViewById(R.id.back);
		back.setOnClickListener(this::onBackClick);

		View close = containerView.findViewById(R.id.close);
		// Close shows once openCount reaches 3, for example when this is the third detail page
		// still alive.
		if (!shouldShowClose()) {
			close.setVisibility(View.GONE);
		} else {
			close.setVisibility(View.VISIBLE);
		}
		close.setOnClickListener(this::onCloseClick);

		TextView title = containerView.findViewById(com.appsflyer.R.id.title);
		// The title is replaced only when the config is not enabled by default; otherwise the
		// layout's own text stays.
		if (!ConfigLoader.getInstance().isEnabledByDefault()) {
			title.setText(R.string.main_stickers);
		}
	}

	public static void forwardActivityResult(StickerDetailActivity activity, ActivityResult result) {
		activity.handleActivityResult(result);
	}

	/**
	 * Registered during field initialisation, which is before the activity starts, as the result
	 * API requires; results go to handleActivityResult.
	 */
	public ActivityResultLauncher activityResultLauncher = registerForActivityResult(new StartActivityForResult(),
				result -> forwardActivityResult(StickerDetailActivity.this, result));

	private void addDetailFragment() {
		detailFragment = new StickerDetailFragment();
		// The fragment drives the HD menu's visibility through updateMenuVisibility.
		detailFragment.setMenuVisibilityListener(this :: updateMenuVisibility);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("sticker", getIntent().getStringExtra("sticker"));
		// The intent's portal extra reaches the fragment under the key source.
		bundle.putString("source", getIntent().getStringExtra("portal"));
		bundle.putString("templateId", getIntent().getStringExtra("templateId"));
		bundle.putSerializable("virtualSticker", getIntent().getSerializableExtra("virtualSticker"));
		bundle.putParcelable("mineLocalSticker", getIntent().getParcelableExtra("mineLocalSticker"));
		bundle.putSerializable("landeVanSticker", getIntent().getSerializableExtra("landeVanSticker"));
		bundle.putStringArrayList("tenorTags", getIntent().getStringArrayListExtra("tenorTags"));
		// docName and preview are copied only when the intent has them, so their keys are absent
		// otherwise.
		if (getIntent().hasExtra("docName")) {
			bundle.putString("docName", getIntent().getStringExtra("docName"));
		}

		if (getIntent().hasExtra("preview")) {
			bundle.putParcelable("preview", (StickerDetailPreLoadData) getIntent().getParcelableExtra("preview"));
		}

		detailFragment.setArguments(bundle);
		ft.replace(R.id.fragment_content, detailFragment);
		ft.commit();
	}

	private void setupTitleBar() {
		ImageView back = findViewById(R.id.new_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				finish();
			}
		});

		menuButton = new TitleBar.IconMenu(this, R.drawable.hd_icon);
		menuButton.setOnClickListener(StickerDetailActivity :: onBillingMenuClick);
		// Hidden until the fragment reports it should be visible.
		menuButton.getView().setVisibility(View.GONE);

		CustomTitleBar titleBar = findViewById(R.id.title_bar);
		titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
					.setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
					.setTitleColor(getResources().getColor(R.color.titlebar_title_color))
					.setOnBackClickListener(this :: onMenuBackClick)
					.addMenu(menuButton)
					.setBackIcon(R.drawable.thin_back)
					.setLightStatusBar(pageStyleEnabled)
					.build());
		if (!ConfigLoader.getInstance().isEnabledByDefault()) {
			titleBar.setTitle(getString(R.string.main_stickers));
		}

		setupLeftMenu(titleBar);
		// new_back shows only when pageStyleEnabled is true; tapping it just finishes the
		// activity.
		ViewKt.setVisible(back, pageStyleEnabled);
	}

	private void initViews() {
		setupTitleBar();
		addDetailFragment();
	}

	private boolean shouldShowClose() {
		return openCount >= 3;
	}

	private static void onBillingMenuClick (View view) {
		Analytics.logEvent("StickerDetail_Menu_Billing");
	}

	private void onBackClick (View view) {
		finish();
	}

	private void onCloseClick (View view) {
		Analytics.logEventWithParams("StickerDetail_Close",
					EventBuilder.create().put("open_times", "" + openCount).build());
		openMainActivity();
	}

	private void updateMenuVisibility(boolean visible) {
		// Ignores calls made while the button has not been created.
		if (menuButton == null) {
			return;
		}

		menuButton.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void onMenuBackClick (View view) {
		finish();
	}

	private void handleActivityResult(ActivityResult result) {
		// Only result code 222 closes the page, and only while the context is still usable.
		if (result.getResultCode() == 222) {
			if (!ViewUtils.isContextInvalid(this)) {
				finish();
			}
		}
	}

	private void removeDetailFragment() {
		if (detailFragment == null) return;

		getSupportFragmentManager().beginTransaction().remove(detailFragment).commit();
		detailFragment = null;
	}

	@Override
	protected void removeFragments () {
		super.removeFragments();
		// The detail fragment is removed 500 ms later; removeDetailFragment's null check turns a
		// second delayed run into a no-op.
		ThreadUtils.postDelayed(this :: removeDetailFragment, 500L);
	}

	private void openMainActivity () {
		Intent intent = new Intent(this, KitMainActivity.class);
		// CLEAR_TOP brings back an existing KitMainActivity in this task and finishes every
		// activity above it, including this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are also passed to WhatsAppHelper after the base class handles them.
		WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pushed with this instance's hash code and popped in onDestroy, keeping the recorder's
		// stack in step with live detail pages.
		PageStackRecorder.INSTANCE.push(this.hashCode());

		setContentView(R.layout.activity_sticker_detail);
		setPageName("StickerDetail");

		// Incremented before initViews so the close-button check in setupLeftMenu already counts
		// this page.
		openCount++;
		initViews();

		FloatButtonHelper.addFloatButtonAsync(this);
		// The page-change ad is preloaded only when the V2 flow is off.
		if (!PageChangeAdsV2.pageChangeV2Enabled) {
			PageChangeAds.pageChangeAd.preloadPageChangeAd();
		}

		String portal = getIntent().getStringExtra("portal");
		// isHd and isAnim default to -1 when the intent lacks them and are logged as text; an
		// empty or missing portal is logged as none.
		int isHd = getIntent().getIntExtra("isHd", -1);
		int isAnim = getIntent().getIntExtra("isAnim", -1);
		Analytics.logEventWithParams("StickerDetail_Open",
					EventBuilder.create()
								.put("portal", StringUtils.isEmpty(portal) ? "none" : portal)
								.put("isHd", String.valueOf(isHd))
								.put("isAnim", String.valueOf(isAnim))
								.build());
	}

	@Override
	protected void onDestroy () {
		super.onDestroy();
		PageStackRecorder.INSTANCE.pop();
		openCount--;

		FloatButtonHelper.dismissFloatButton(this);
	}

	@Override
	protected void onResume () {
		super.onResume();

		FloatButtonHelper.showFloatButton(this);
	}
}
