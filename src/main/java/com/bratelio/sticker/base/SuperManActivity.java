/*
 * Builds a settings screen that shows build, user and token details and lets someone flip local
 * flags, pick values from spinners and trigger one-off actions. onCreate inflates the layout, then
 * init runs initData and iniToggleFlags, which read each stored value into its widget and attach a
 * listener. Most listeners are static methods that write straight back to DebugSettings, Prefs,
 * SuperModeConfig or StickerNameCache, so the widgets hold no state of their own. Between onResume
 * and onPause a self-rescheduling task keeps one countdown label current, stopping once onPause
 * clears the view field.
 */
package com.bratelio.sticker.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.calrolin.uikit.widget.ITextView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.base.superman.SuperManABActivity;
import com.bratelio.sticker.data.config.HttpApisConf;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.widgets.CustomTitleBar;

import core.AppContext;
import app.pelrimex.ConfigLoader;
import consent.LinkOpener;
import app.dayone.DayOneHelper;
import logging.Logger;
import prefs.Prefs;
import app.ugc.PackPresetHelper;
import app.notification.PushChecker;
import app.notification.WaPushNotifier;
import app.sticker6.ShareHelper;
import app.config2.StickerNameCache;
import titlebar.TitleBar;
import app.activity.BaseActivity;
import app.activity.ContentOpener;
import app.activity.SuperModeConfig;
import app.util.AppLauncher;
import app.util.DebugSettings;
import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;

import java.io.File;

/**
 * Keeps two fields: the creation time used to gate the title-bar back button, and the countdown
 * view used by the refresh loop; everything else lives in external stores.
 */
public class SuperManActivity extends BaseActivity {
    private static final String TAG = "SuperManActivity";

    /**
     * Wall-clock millis set once in init; exitOnDoubleBack measures elapsed time from it.
     */
    private long mCreatedAt;
    /**
     * Non-null only while resumed; refreshWaitTimeText stops rescheduling as soon as it sees null
     * here.
     */
    private ITextView mWaitTimeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before init, because every step of init looks views up with
        // findViewById and would get null without the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_superman);
        init();
    }

    @Override
    protected void onPause() {
        // Clearing the field is what ends the once-per-second refresh chain; the next queued run
        // finds null and returns without posting again.
        super.onPause();
        mWaitTimeTv = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is looked up again on each resume, and the first refresh is called directly,
        // which starts a new chain of delayed posts.
        mWaitTimeTv = findViewById(R.id.push_default_wait_time);
        refreshWaitTimeText();
    }

    private void init() {
        // The title bar is set up first, then the creation time is recorded, then the widgets are
        // filled; the title-bar back listener only reads mCreatedAt when clicked, so it sees the
        // stored time.
        setTitleBar();
        mCreatedAt = System.currentTimeMillis();
        initData();
        iniToggleFlags();
    }

    private void setTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.main_title);

        // The builder wires the back arrow to onTitleBarBack, so the arrow goes through the timing
        // check in exitOnDoubleBack rather than finishing the activity directly.
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackListener(this::onTitleBarBack)
                .setBackIcon(R.drawable.back)
                .setShowBack(true).build()
        );
        titleBar.setTitle(getString(R.string.supper_man));
    }

    private void onTitleBarBack(View view) {
        // Only this back arrow is gated; the system back key is not routed through here by this
        // class.
        exitOnDoubleBack();
    }

    private void exitOnDoubleBack() {
        // Back presses within the first 2000 ms after init are ignored. Example: created at 10000,
        // tapped at 11500 gives 1500, which returns early; tapped at 12500 gives 2500, which
        // finishes the activity.
        long duration = System.currentTimeMillis() - mCreatedAt;
        if (duration < 2000L) {
            return;
        }
        finish();
    }

    private void initData() {
        // The version lookup is wrapped so that a failure only prints a stack trace and leaves
        // version_info at its layout text; the rest of the setup below still runs.
        try {
            // GET_ACTIVITIES is passed but only versionCode and versionName are read from the
            // result.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            TextView versionTv = findViewById(R.id.version_info);
            // The text has three lines: "code:<n>; name=<name>", then the bucket from
            // ConfigLoader, then the audit channel labelled as the API version.
            String versionCode = "code:" + pinfo.versionCode
                    + "; name=" + pinfo.versionName
                    + "\nBucket=" + ConfigLoader.getInstance().getApiBucket()
                    + "\nApi version=" + ConfigLoader.getInstance().getAuditChannel();
            versionTv.setText(versionCode);

        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.function_ab).setOnClickListener(this::onFunctionAbClick);

        TextView userIdTv = findViewById(R.id.user_id);
        // The current user id is shown as "NaN" when empty or null, since TextUtils.isEmpty treats
        // both as empty; it is read again on click rather than taken from the label.
        String userId = TextUtils.isEmpty(UserCenter.getInstance().getCurrentUser().getId()) ? "NaN" : UserCenter.getInstance().getCurrentUser().getId();
        userIdTv.setText(userId);

        View userIdContainer = findViewById(R.id.user_id_container);
        userIdContainer.setOnClickListener(this::onUserIdClick);

        TextView fcmTokenTv = findViewById(R.id.fcm_token);
        // A missing key yields the text "null", which is not empty, so it is shown as is; only a
        // stored empty string turns into "NaN".
        String fcmTokenTvDefault = Prefs.getInstance().getString("device_id", "null");
        fcmTokenTv.setText(TextUtils.isEmpty(fcmTokenTvDefault) ? "NaN" : fcmTokenTvDefault);

        View fcmTokenContainer = findViewById(R.id.fcm_token_container);
        // The lambda captures the value read now, so copying gives the value from activity
        // creation even if the preference changes later.
        fcmTokenContainer.setOnClickListener((v) -> onFcmTokenClick(fcmTokenTvDefault, v));

        TextView firebaseTokenTv = findViewById(R.id.firebase_token);
        // Unlike the device id above, this read passes no default, and an empty result is shown as
        // "NaN".
        String firebaseTokenTvDefault = Prefs.getInstance().getString("firebase_token");
        firebaseTokenTv.setText(TextUtils.isEmpty(firebaseTokenTvDefault) ? "NaN" : firebaseTokenTvDefault);

        View firebaseTokenContainer = findViewById(R.id.firebase_token_container);
        firebaseTokenContainer.setOnClickListener((v) -> onFirebaseTokenClick(firebaseTokenTvDefault, v));

        SwitchCompat adSwitch = findViewById(R.id.ad_switch);
        // Each switch follows the same pattern: set checked from the stored flag before attaching
        // the listener, so the initial setChecked does not trigger a write.
        adSwitch.setChecked(DebugSettings.isSuperManAdEnable());
        adSwitch.setOnCheckedChangeListener(SuperManActivity::onAdSwitchChanged);

        SwitchCompat waSwitch = findViewById(R.id.wa_switch);
        waSwitch.setChecked(DebugSettings.isWaEnable());
        waSwitch.setOnCheckedChangeListener(SuperManActivity::onWaSwitchChanged);

        SwitchCompat diySwitch = findViewById(R.id.diy_switch);
        diySwitch.setChecked(DebugSettings.isDiyForce());
        diySwitch.setOnCheckedChangeListener(SuperManActivity::onDiySwitchChanged);

        SwitchCompat superMadeSwitch = findViewById(R.id.super_mode);
        superMadeSwitch.setChecked(DebugSettings.isDebugMode());
        superMadeSwitch.setOnCheckedChangeListener(SuperManActivity::onSuperModeChanged);

        SwitchCompat defaultDataMode = findViewById(R.id.default_data_mode);
        defaultDataMode.setChecked(DebugSettings.isDefaultDataMode());
        defaultDataMode.setOnCheckedChangeListener(SuperManActivity::onDefaultDataModeChanged);

        SwitchCompat animSupport = findViewById(R.id.anim_support);
        animSupport.setChecked(DebugSettings.isAnimSupport());
        animSupport.setOnCheckedChangeListener(SuperManActivity::onAnimSupportChanged);

        SwitchCompat allTabs = findViewById(R.id.all_tabs);
        allTabs.setChecked(DebugSettings.isAllPackTabsEnable());
        allTabs.setOnCheckedChangeListener(SuperManActivity::onAllTabsChanged);

        SwitchCompat testData = findViewById(R.id.test_data);
        testData.setChecked(DebugSettings.isTestDataMode());
        testData.setOnCheckedChangeListener(SuperManActivity::onTestDataChanged);

        // Spinner position doubles as the stored value: position 0 ("By Config") stores 0, and
        // "0", "1", "2" at positions 1 to 3 store 1 to 3, not the numbers shown.
        String[] spinnerItems = new String[]{"By Config", "0", "1", "2"};
        AppCompatSpinner spinner = findViewById(R.id.hover_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The stored config is used directly as an index, so it must lie between 0 and 3 for
        // setSelection to point at a real item.
        spinner.setSelection(SuperModeConfig.getGroupHoverConfig());

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also reports the initial selection here once the spinner lays out, which
                // rewrites the value that was just read.
                SuperModeConfig.setGroupHoverConfig(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        SwitchCompat packListCache = findViewById(R.id.pack_list_cache);
        packListCache.setChecked(DebugSettings.isPackListCacheEnable());
        packListCache.setOnCheckedChangeListener(SuperManActivity::onPackListCacheChanged);

        SwitchCompat forceLittleBoy = findViewById(R.id.force_little_boy);
        forceLittleBoy.setChecked(DebugSettings.isForceLittleBoy());
        forceLittleBoy.setOnCheckedChangeListener(SuperManActivity::onForceLittleBoyChanged);

        SwitchCompat forceNewWebp = findViewById(R.id.force_new_webp);
        forceNewWebp.setChecked(DebugSettings.isForceNewWebp());
        forceNewWebp.setOnCheckedChangeListener(SuperManActivity::onForceNewWebpChanged);

        //强制开启新下载逻辑
        SwitchCompat forceDownload = findViewById(R.id.force_download);
        // These three flags live in Prefs as ints rather than booleans; only exactly 1 counts as
        // on, and the listeners write 1 or 0.
        forceDownload.setChecked(Prefs.getInstance().getInt("super_man:wa_to_download_enable_status", 0) == 1);
        forceDownload.setOnCheckedChangeListener(SuperManActivity::onForceDownloadChanged);

        //强制开启新收藏逻辑
        SwitchCompat bookmarkSwitch = findViewById(R.id.bookmark_open);
        bookmarkSwitch.setChecked(Prefs.getInstance().getInt("super_man:bookmark_open_enable_status", 0) == 1);
        bookmarkSwitch.setOnCheckedChangeListener(SuperManActivity::onBookmarkOpenChanged);

        SwitchCompat pushDefaultOpen = findViewById(R.id.push_default_open);
        pushDefaultOpen.setChecked(Prefs.getInstance().getInt("super_man:push_default_enable_status", 0) == 1);
        pushDefaultOpen.setOnCheckedChangeListener(SuperManActivity::onPushDefaultOpenChanged);

        // Sends immediately through PushChecker, independent of the countdown shown by
        // refreshWaitTimeText.
        findViewById(R.id.push_default_send).setOnClickListener(SuperManActivity::sendPushDefault);

        SwitchCompat forcePgc = findViewById(R.id.force_pgc);
        forcePgc.setChecked(DebugSettings.isShowPgc());
        forcePgc.setOnCheckedChangeListener(SuperManActivity::onForcePgcChanged);

        findViewById(R.id.fb_test_btn).setOnClickListener(this::onFbTestClick);

        // Here the shown text is the stored value, so the code maps between the stored long and a
        // spinner index in both directions.
        String[] packDetailValues = new String[]{"0", "1", "2"};
        long packDetailStyle = DebugSettings.getSuperPackDetailsSwitch();
        int packDetailSpinnerPosition = 0;
        // Finds the index whose parsed text equals the stored value. Example: stored 2 gives
        // position 2; a stored 5 matches nothing and position stays 0.
        for (int i = 0; i < 3; i++) {
            long v = Long.parseLong(packDetailValues[i]);

            if (v == packDetailStyle) {
                packDetailSpinnerPosition = i;
                break;
            }
        }
        AppCompatSpinner detailSpinner = findViewById(R.id.pack_detail_spinner);
        ArrayAdapter<String> detailAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, packDetailValues);
        detailAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        detailSpinner.setAdapter(detailAdapter);
        detailSpinner.setSelection(packDetailSpinnerPosition);

        detailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Parses the chosen item's text back to a long, so position 1 stores 1L.
                DebugSettings.setSuperPackDetailsSwitch(Long.parseLong(packDetailValues[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same value-to-index mapping as the pack detail spinner, with two choices; the stored
        // value is re-read on each pass of the loop.
        String[] styleDetailValues = new String[]{"0", "1"};
        int styleDetailSpinnerPosition = 0;
        for (int i = 0; i < 2; i++) {
            long v = Long.parseLong(styleDetailValues[i]);

            if (v == DebugSettings.getSuperStylePackDetailsSwitch()) {
                styleDetailSpinnerPosition = i;
                break;
            }
        }
        AppCompatSpinner styleSpinner = findViewById(R.id.style_pack_detail_spinner);
        ArrayAdapter<String> styleSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, styleDetailValues);
        styleSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        styleSpinner.setAdapter(styleSpinnerAdapter);
        styleSpinner.setSelection(styleDetailSpinnerPosition);

        styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DebugSettings.setSuperStylePackDetailsSwitch(Long.parseLong(styleDetailValues[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The four labels match positions 0 to 3 used by the listener below when choosing which
        // host string to store.
        String[] apiDetailValues = new String[]{"Product","Test","ID -HOST", "BR -HOST"};
        int apiDetailSpinnerPosition = 0;
        HttpApisConf conf = ConfigLoader.getInstance().getHttpApisConf();
        for (int i = 0; i < 4; i++) {

            // The position is derived from substrings of the current host, checked in this order,
            // so a host containing "test" yields 1 even if it also contains a later pattern; a
            // host matching none keeps 0. Each pass of the loop repeats the same checks on the
            // same host.
            if (StringUtils.contains(conf.getHost(), "test")) {
                apiDetailSpinnerPosition = 1;
            }else if (StringUtils.contains(conf.getHost(), "staging-id.example")){
                apiDetailSpinnerPosition = 2;
            }else if (StringUtils.contains(conf.getHost(), "staging-br.example")){
                apiDetailSpinnerPosition = 3;
            }

        }
        AppCompatSpinner apiSpinner = findViewById(R.id.api_spinner);
        ArrayAdapter<String> apiSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, apiDetailValues);
        apiSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        apiSpinner.setAdapter(apiSpinnerAdapter);
        apiSpinner.setSelection(apiDetailSpinnerPosition);

        apiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each position writes a fixed host; because Android also fires this for the
                // initial selection, opening the screen with an unmatched host stores the position
                // 0 host.
                if (position == 3){
                    DebugSettings.setSuperApiHost("https://staging-br.example");
                }else if (position == 2){
                    DebugSettings.setSuperApiHost("https://staging-id.example");
                }else if (position == 1){
                    DebugSettings.setSuperApiHost("https://test.example");
                }else{
                    DebugSettings.setSuperApiHost("https://prod.example");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView rateTv = findViewById(R.id.force_little_boy_rate);
        // The label shows the stored float, while the seek bar below holds the same value in
        // tenths.
        rateTv.setText(String.valueOf(DebugSettings.getForceLittleBoyRate()));

        AppCompatSeekBar bar = findViewById(R.id.force_little_boy_rate_seek);
        // Converts to tenths with truncation. Example: a rate of 0.35 gives progress 3, and moving
        // the bar then stores 0.3.
        bar.setProgress((int) (DebugSettings.getForceLittleBoyRate() * 10));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic and user changes alike; progress 7 stores 0.7, and the
                // label is refreshed from the store so it shows what was saved.
                DebugSettings.setForceLittleBoyRate((float) progress / 10.0f);
                rateTv.setText(String.valueOf(DebugSettings.getForceLittleBoyRate()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Sends a broadcast through AppLauncher with a fixed string argument.
        findViewById(R.id.send_little_boy_broadcast).setOnClickListener(this::onSendLittleBoyBroadcastClick);

        // Cache clearing runs off the main thread because it deletes files.
        findViewById(R.id.clear_caches).setOnClickListener(this::onClearCachesClick);

        findViewById(R.id.clear_okhttp_caches).setOnClickListener(SuperManActivity::onClearOkHttpCachesClick);

        // The field starts with the current scan path; the button saves the edited text only when
        // it is not empty.
        EditText waScanEt = findViewById(R.id.wa_scan_path);
        waScanEt.setText(StickerNameCache.getWaScanPath());
        findViewById(R.id.wa_scan_btn).setOnClickListener((v) -> onWaScanClick(waScanEt, v));

        // The force switch and the style spinner are separate settings: the switch enables
        // forcing, the spinner chooses which style index.
        String[] votesStyleValues = new String[]{"0", "1"};
        SwitchCompat votePanelForce = findViewById(R.id.vote_panel_force);
        votePanelForce.setChecked(DebugSettings.isVotePanelForceStyleEnable());
        votePanelForce.setOnCheckedChangeListener(SuperManActivity::onVotePanelForceChanged);

        AppCompatSpinner votePanelVoteSpinner = findViewById(R.id.vote_panel_style_spinner);
        ArrayAdapter<String> votePanelSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, votesStyleValues);
        votePanelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        votePanelVoteSpinner.setAdapter(votePanelSpinnerAdapter);
        // The stored style is used as the spinner index, so it must be 0 or 1 to select an item.
        votePanelVoteSpinner.setSelection(DebugSettings.getVotePanelForceStyle());

        votePanelVoteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DebugSettings.setVotePanelForceStyle(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        EditText openPackEt = findViewById(R.id.open_pack_editor);
        // Tap and long press both open the typed pack id with the "online" argument; long press
        // also consumes the event.
        findViewById(R.id.open_pack_btn).setOnClickListener(v-> onOpenPackClick(openPackEt, v));
        findViewById(R.id.open_pack_btn).setOnLongClickListener(v-> onOpenPackLongClick(openPackEt, v));

        EditText forceVersionCodeEt = findViewById(R.id.force_version_code_editor);
        // The field is prefilled with ConfigLoader's default dimension, which
        // onForceVersionCodeClick then parses as a number.
        forceVersionCodeEt.setText(String.valueOf(ConfigLoader.getInstance().getDefaultDimension()));
        findViewById(R.id.force_version_code_btn).setOnClickListener(v-> onForceVersionCodeClick(forceVersionCodeEt,v));

        EditText forceGroupEt = findViewById(R.id.force_group_editor);
        // The id read here is also captured by the long-press handler, which logs this value and
        // not the edited text.
        String remoteUserGroupId = UserCenter.getInstance().getRemoteUserGroupId();
        forceGroupEt.setText(remoteUserGroupId);

        View forceGroupBtn = findViewById(R.id.force_group_btn);
        forceGroupBtn.setOnClickListener(v -> onForceGroupClick(forceGroupEt, v));
        forceGroupBtn.setOnLongClickListener(v -> onForceGroupLongClick(remoteUserGroupId, v));

        //Pro开关
        SwitchCompat proSwitch = findViewById(R.id.pro_switch);
        proSwitch.setChecked(DebugSettings.isProMode());
        proSwitch.setOnCheckedChangeListener(SuperManActivity::onProChanged);

        //关闭聊天条数限制开关
        SwitchCompat skipChatLimitSwitch = findViewById(R.id.skip_chat_limit_switch);
        skipChatLimitSwitch.setChecked(DebugSettings.isDebugSkipChatLimit());
        skipChatLimitSwitch.setOnCheckedChangeListener(SuperManActivity::onSkipChatLimitChanged);

        EditText channelToolsEt = findViewById(R.id.chat_user_editor);

        findViewById(R.id.show_wa_notif).setOnClickListener(this::onShowWaNotifClick);

        findViewById(R.id.reset_cmp).setOnClickListener(this::onResetCmpClick);
    }

    /**
     * Sets up the queue text fields and a second group of flag switches, some stored by string key
     * through DebugSettings.putSetting.
     */
    private void iniToggleFlags() {
        EditText sdView = findViewById(R.id.et_shared_queue);
        String sharedQueue = DebugSettings.getSuperSharedQueue();
        // The field keeps its layout text when nothing is stored; a stored value replaces it.
        if (!StringUtils.isEmpty(sharedQueue)) {
            sdView.setText(sharedQueue);
        }
        // Saving takes the text as typed, including an empty string, which clears the stored
        // queue.
        findViewById(R.id.ok_shared_queue).setOnClickListener(v -> onSharedQueueOkClick(sdView, v));

        SwitchCompat sharedSwitch = findViewById(R.id.open_shared_queue);
        sharedSwitch.setChecked(DebugSettings.isSharedQueueOpen());
        sharedSwitch.setOnCheckedChangeListener(SuperManActivity::onOpenSharedQueueChanged);

        EditText spdView = findViewById(R.id.et_spd_shared_queue);
        String spdSharedQueue = DebugSettings.getSuperSpdSharedQueue();
        if (!StringUtils.isEmpty(spdSharedQueue)) {
            spdView.setText(spdSharedQueue);
        }
        findViewById(R.id.ok_spd_shared_queue).setOnClickListener(v -> onSpdSharedQueueOkClick(spdView, v));

        SwitchCompat openSpdShred = findViewById(R.id.open_spd_shared_queue);
        openSpdShred.setChecked(DebugSettings.isSpdSharedQueueOpen());
        openSpdShred.setOnCheckedChangeListener(SuperManActivity::onOpenSpdSharedQueueChanged);

        SwitchCompat slConfigOpen = findViewById(R.id.sl_config_open);
        slConfigOpen.setChecked(DebugSettings.isSuperSlConfig());
        slConfigOpen.setOnCheckedChangeListener(SuperManActivity::onSlConfigChanged);

        SwitchCompat plConfigOpen = findViewById(R.id.pl_config_open);
        plConfigOpen.setChecked(DebugSettings.isSuperPlConfig());
        plConfigOpen.setOnCheckedChangeListener(SuperManActivity::onPlConfigChanged);

        SwitchCompat sdPgcOpen = findViewById(R.id.sd_pgc_open);
        // These switches read and write by string key, so each key here must match the one used in
        // its listener.
        sdPgcOpen.setChecked(DebugSettings.isSettingEnabled("SD_PGC_OPEN"));
        sdPgcOpen.setOnCheckedChangeListener(SuperManActivity::onSdPgcChanged);

        SwitchCompat guideProfile = findViewById(R.id.guide_profile);
        guideProfile.setChecked(DebugSettings.isSettingEnabled("GUIDE_PROFILE"));
        guideProfile.setOnCheckedChangeListener(SuperManActivity::onGuideProfileChanged);

        SwitchCompat guideSend = findViewById(R.id.guide_send);
        guideSend.setChecked(DebugSettings.isSettingEnabled("GUIDE_SEND"));
        guideSend.setOnCheckedChangeListener(SuperManActivity::onGuideSendChanged);

        SwitchCompat pdPgcOpen = findViewById(R.id.pd_pgc_open);
        pdPgcOpen.setChecked(DebugSettings.isSettingEnabled("PD_PGC_OPEN"));
        pdPgcOpen.setOnCheckedChangeListener(SuperManActivity::onPdPgcChanged);

        SwitchCompat forcePlRed = findViewById(R.id.force_pl_red);
        forcePlRed.setChecked(DebugSettings.isSettingEnabled("PL_RED_OPEN"));
        forcePlRed.setOnCheckedChangeListener(SuperManActivity::onForcePlRedChanged);

        SwitchCompat openShareList = findViewById(R.id.open_share_list);
        openShareList.setChecked(DebugSettings.isSupermanOpenShareList());
        openShareList.setOnCheckedChangeListener(SuperManActivity::onOpenShareListChanged);

        SwitchCompat forceFromArtist = findViewById(R.id.force_from_artist);
        forceFromArtist.setChecked(DebugSettings.isSettingEnabled("FORCE_FROM_ARTIST"));
        forceFromArtist.setOnCheckedChangeListener(SuperManActivity::onForceFromArtistChanged);
    }

    private void onFunctionAbClick(View v) {
        // Opens SuperManABActivity with no extras.
        startActivity(new Intent(this, SuperManABActivity.class));
    }

    private void onUserIdClick(View v) {
        // Refuses to copy when the id is empty, showing a toast instead.
        if (TextUtils.isEmpty(UserCenter.getInstance().getCurrentUser().getId())) {
            ToastUtils.show(this, "user id NaN");
            return;
        }
        ClipData myClip;
        String text = UserCenter.getInstance().getCurrentUser().getId();
        // Copies the id as a plain-text clip labelled "text", then toasts and logs it.
        myClip = ClipData.newPlainText("text", text);
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        myClipboard.setPrimaryClip(myClip);
        ToastUtils.show(this, "copy user id succ");
        Logger.d(TAG, "user id:" + UserCenter.getInstance().getCurrentUser().getId());
    }

    private void onFcmTokenClick(String text, View v) {
        // The text is the value captured at setup; when the key was missing it is "null", which is
        // not empty, so that text is copied.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(this, "fcm token NaN");
            return;
        }
        ClipData myClip;
        myClip = ClipData.newPlainText("text", text);
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        myClipboard.setPrimaryClip(myClip);
        ToastUtils.show(this, "copy fcm token succ");
        Logger.d(TAG, "fcm token:" + text);
    }

    private void onFirebaseTokenClick(String text, View v) {
        // Same copy-toast-log steps as the device id handler, for the firebase token value
        // captured at setup.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(this, "firebase token NaN");
            return;
        }
        ClipData myClip;
        myClip = ClipData.newPlainText("text", text);
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        myClipboard.setPrimaryClip(myClip);
        ToastUtils.show(this, "copy firebase token succ");
        Logger.d(TAG, "firebase_token:" + text);
    }

    /**
     * The static switch handlers below each pass the new checked state straight to one setter with
     * no validation.
     */
    private static void onAdSwitchChanged(CompoundButton bt, boolean isChecked) {
        DebugSettings.setSuperManAdEnable(isChecked);
    }

    private static void onWaSwitchChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setWaEnable(isChecked);
    }

    private static void onDiySwitchChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setDiyForce(isChecked);
    }

    private static void onSuperModeChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setDebugMode(isChecked);
    }

    private static void onDefaultDataModeChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setDefaultDataMode(isChecked);
    }

    private static void onAnimSupportChanged(CompoundButton bt, boolean isChecked) {
        DebugSettings.setAnimSupport(isChecked);
    }

    private static void onAllTabsChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setAllPackTabsEnable(isChecked);
    }

    private static void onTestDataChanged(CompoundButton bt, boolean isChecked) {
        DebugSettings.setTestDataMode(isChecked);
    }

    private static void onPackListCacheChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setPackListCacheEnable(isChecked);
    }

    private static void onForceLittleBoyChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setForceLittleBoy(isChecked);
    }

    private static void onForceNewWebpChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setForceNewWebp(isChecked);
    }

    private static void onForceDownloadChanged(CompoundButton v, boolean isChecked) {
        // Stored as 1 or 0 to match the == 1 check used when the switch is filled.
        Prefs.getInstance().put("super_man:wa_to_download_enable_status", isChecked ? 1 : 0);
    }

    private static void onBookmarkOpenChanged(CompoundButton v, boolean isChecked) {
        Prefs.getInstance().put("super_man:bookmark_open_enable_status", isChecked ? 1 : 0);
    }

    private static void onPushDefaultOpenChanged(CompoundButton v, boolean isChecked) {
        Prefs.getInstance().put("super_man:push_default_enable_status", isChecked ? 1 : 0);
    }

    private static void sendPushDefault(View v) {
        // Sends a notification at once through PushChecker's pushNow.
        PushChecker.INSTANCE.pushNow();
    }

    private static void onForcePgcChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setShowPgc(isChecked);
    }

    private void onFbTestClick(View v) {
        // The link field is read at click time, so whatever is currently typed is used.
        EditText fbLink = findViewById(R.id.fb_link);
        // The typed text is appended unencoded after the fixed prefix, and the resulting URI is
        // handed to ShareHelper.openFacebook.
        ShareHelper.openFacebook(this, UriUtils.parseUri("fb://facewebmodal/f?href=" + fbLink.getText().toString()));
    }

    private void onSendLittleBoyBroadcastClick(View v) {
        // Uses the application context so the call does not hold this activity.
        AppLauncher.sendBroadcast(getApplicationContext(), "com.dratetia.textsticker");
    }

    private void onClearCachesClick(View view) {
        // The activity reference is kept until the background job ends, since clearCaches passes
        // this to ImageLoader.
        ThreadUtils.runInBackground(this::clearCaches);
    }

    private void clearCaches() {
        // Clears helper caches first, then the "AppApi" folder under the app cache dir, then the
        // HTTP cache and the image cache.
        DayOneHelper.clearDayOneCache();
        PackPresetHelper.clearPresetCache();
        // Builds the path by hand with File.separator, so the folder name must match wherever that
        // cache is written.
        FileUtils.delete(AppContext.getContext().getCacheDir().getAbsolutePath() + File.separator + "AppApi");
        HttpApiHelper.clearCache();
        ImageLoader.clearCache(this);
    }

    private static void onClearOkHttpCachesClick(View v) {
        // Clears only the HTTP cache, on the thread that delivered the click, unlike the full
        // clear above.
        HttpApiHelper.clearCache();
    }

    private static void onWaScanClick(EditText waScanEt, View v) {
        String path = waScanEt.getText().toString();
        // An empty path is ignored, so the stored scan path can't be cleared from here.
        if (StringUtils.isEmpty(path)) {
            return;
        }
        StickerNameCache.setWaScanPath(path);
    }

    private static void onVotePanelForceChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setVotePanelForceStyleEnable(isChecked);
    }

    private void onOpenPackClick(EditText packEt, View v) {
        String packName = packEt.getText().toString();
        if (StringUtils.isEmpty(packName)) {
            return;
        }
        // Opens the typed id asynchronously with the "online" argument.
        ContentOpener.openPackIdAsync(this, packName, "online");
    }

    private boolean onOpenPackLongClick(EditText packEt, View v) {
        String packName = packEt.getText().toString();
        if (StringUtils.isEmpty(packName)) {
            // Returns true even for empty input, so a long press is always consumed and never also
            // triggers the tap handler.
            return true;
        }
        ContentOpener.openPackIdAsync(this, packName, "online");
        return true;
    }

    private void onForceVersionCodeClick(EditText versionCodeEt,View view) {
        // The text is parsed as a long; non-numeric input throws, the catch swallows it, and
        // nothing is stored or shown.
        String packName = versionCodeEt.getText().toString();
        if (StringUtils.isEmpty(packName)) {
            return;
        }

        try {
            long dimension =  Long.parseLong(packName);
            // On a valid number, the value is stored, an "ok" toast shows, and the same text is
            // then passed as a pack id to openPackIdAsync.
            DebugSettings.setSuperVersionCode(dimension);
            ToastUtils.show(this, "ok");
            ContentOpener.openPackIdAsync(this, packName, "online");
        }catch (Throwable e){

        }

    }

    private void onForceGroupClick(EditText groupEt, View view) {
        // Empty input does nothing; otherwise the text is trimmed before saving, so "  42 " is
        // stored as "42".
        if (StringUtils.isTextEmpty(groupEt.getText())) {
            return;
        }
        String groupId = groupEt.getText().toString().trim();
        Prefs.getInstance().put("super_remote_user_group_id", groupId);
        // Writing false to "join_group" alongside the new group id resets that flag each time a
        // group is forced.
        Prefs.getInstance().put("join_group", Boolean.FALSE);
        ToastUtils.show(this, "ok");
    }

    private static boolean onForceGroupLongClick(String groupId, View view) {
        // Logs the group id captured when the screen was built and consumes the long press.
        Logger.d(TAG, "group id =" + groupId);
        return true;
    }

    private static void onProChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setProMode(isChecked);
    }

    private static void onSkipChatLimitChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setDebugSkipChatLimit(isChecked);
    }

    private static void onSdPgcChanged(CompoundButton v, boolean isChecked) {
        // The key must be the same string used with isSettingEnabled when the switch is filled, or
        // the switch would show a different flag than it writes.
        DebugSettings.putSetting("SD_PGC_OPEN", isChecked);
    }

    private static void onSlConfigChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setSuperSlConfig(isChecked);
    }

    private static void onPlConfigChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setSuperPlConfig(isChecked);
    }

    private static void onGuideProfileChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.putSetting("GUIDE_PROFILE", isChecked);
    }

    private static void onGuideSendChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.putSetting("GUIDE_SEND", isChecked);
    }

    private static void onPdPgcChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.putSetting("PD_PGC_OPEN", isChecked);
    }

    private static void onForcePlRedChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.putSetting("PL_RED_OPEN", isChecked);
    }

    private static void onOpenShareListChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setSupermanOpenShareList(isChecked);
    }

    private static void onForceFromArtistChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.putSetting("FORCE_FROM_ARTIST", isChecked);
    }

    private void onSharedQueueOkClick(EditText sdView, View v) {
        // Saves the raw text with no trimming or empty check, then confirms with a toast.
        String sd = sdView.getText().toString();
        DebugSettings.setSuperSharedQueue(sd);
        ToastUtils.show(this, "sd saved");
    }

    private static void onOpenSharedQueueChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setSharedQueueOpen(isChecked);
    }

    private void onSpdSharedQueueOkClick(EditText sdView, View v) {
        // Same as the shared queue save, but writes the spd queue setting.
        String sd = sdView.getText().toString();
        DebugSettings.setSuperSpdSharedQueue(sd);
        ToastUtils.show(this, "spd saved");
    }

    private static void onOpenSpdSharedQueueChanged(CompoundButton v, boolean isChecked) {
        DebugSettings.setSpdSharedQueueOpen(isChecked);
    }

    // Refreshes the countdown every second while the activity is resumed.
    private void refreshWaitTimeText() {
        // The null check is the loop's only exit; once onPause clears the field, the pending post
        // runs once more and stops.
        if (mWaitTimeTv == null) {
            return;
        }
        mWaitTimeTv.setText(PushChecker.INSTANCE.getCountdownText());
        // The delay is posted on the view itself, and each run schedules the next one 1000 ms
        // later.
        mWaitTimeTv.postDelayed(this::refreshWaitTimeText, 1_000);
    }

    private void onShowWaNotifClick(View v) {
        // Passes this activity to WaPushNotifier so it can post its notifications.
        WaPushNotifier.sendPushNotifications(this);
    }

    private void onResetCmpClick(View v) {
        // Hands this activity to LinkOpener.reset, which runs its reset when the button is tapped.
        LinkOpener.reset(this);
    }
}
