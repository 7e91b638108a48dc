/*
 * Reads named remote-config values as text through FeatureFlags and turns them into typed results:
 * strings, numbers, flags, JSON maps and lists, and parsed config models. Every lookup goes
 * through getRemoteString, which maps a missing value to the empty string; the private helpers
 * str, lng, integer and bool then treat that empty string as the cue to use their default. Nothing
 * is cached, so each getter call reads the current value again and parses any JSON again. Defaults
 * are computed before the lookup, even when the key turns out to be set.
 */
package app.pelrimex;

import android.content.Context;
import android.util.Pair;

import com.bratelio.sticker.data.config.HttpApisConf;
import com.bratelio.sticker.data.config.KitCenterContentConfig;
import com.bratelio.sticker.moudle.maker.anim.entity.MakerEmojiMemeTab;
import com.bratelio.sticker.moudle.maker.ToolsMakerAdConfig;
import com.bratelio.sticker.pojo.PlConfig;
import com.calrolin.common.data.JsonModels;
import com.calrolin.common.utils.DensityUtils;
import com.calrolin.uc.Group;
import com.squareup.moshi.Moshi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import config.FeatureFlags;
import core.AppContext;

/**
 * The app's remote-config values: each getter reads its key (through {@link FeatureFlags}, so debug
 * overrides win) and falls back to its default when the key is unset or unreadable.
 */
public class ConfigLoader {

    /** The one instance (Kotlin reads it as {@code ConfigLoader.instance}). */
    public static final ConfigLoader instance = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return instance;
    }

    /**
     * Being protected, it lets this package and subclasses create loaders besides the shared
     * instance.
     */
    protected ConfigLoader() {
    }

    // ---- raw values ----

    /** The remote value of {@code key} ("" when unset). */
    public String getRemoteString(String key) {
        // FeatureFlags may give null for an unset key; mapping it to "" lets every helper test one
        // empty case instead of two.
        String v = FeatureFlags.getString(key);
        return v == null ? "" : v;
    }

    /** The remote value of {@code key} as a number (0 when unset or not a number). */
    public long getRemoteLong(String key) {
        // Uses lng's parsing, so "12.9" reads as 12 and "abc" as 0.
        return lng(key, 0L);
    }

    private String str(String key, String def) {
        // An unset key and a key set to "" both give def; whitespace-only text is not empty here
        // and is returned unchanged.
        String v = getRemoteString(key);
        return v.isEmpty() ? def : v;
    }

    private long lng(String key, long def) {
        // Trimming first lets " 42 " parse as 42, and turns a whitespace-only value into empty so
        // it gives def.
        String v = getRemoteString(key).trim();
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            // Decimal and exponent forms fall back to Double: "12.9" becomes 12 because the cast
            // drops the fraction toward zero, "1e3" becomes 1000, and a value past the long range
            // clamps to Long.MAX_VALUE or Long.MIN_VALUE.
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                // Text neither parser accepts, such as "abc", gives def instead of throwing.
                return def;
            }
        }
    }

    private int integer(String key, int def) {
        // Narrowing keeps only the low 32 bits, so 4294967297 reads as 1; the int default widens
        // to long with no loss on the way in.
        return (int) lng(key, def);
    }

    private boolean bool(String key, boolean def) {
        // Case and surrounding spaces are ignored, so " TRUE " counts as true.
        String v = getRemoteString(key).trim().toLowerCase();
        if (v.isEmpty()) {
            return def;
        }
        // Only these four words count as true; any other non-empty text, such as "false", "0" or
        // "enabled", gives false rather than def.
        return v.equals("true") || v.equals("1") || v.equals("on") || v.equals("yes");
    }

    private static JSONObject object(String json) {
        try {
            // Null, blank text and anything JSONObject rejects, including a JSON array, all give
            // null, so callers have only null to test for.
            return json == null || json.trim().isEmpty() ? null : new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    private static long versionCode() {
        Context context = AppContext.get();
        // With no application context the version code is 0, and that 0 becomes the default of the
        // getters that fall back to it.
        return context == null ? 0L : DensityUtils.getVersionCode(context);
    }

    private static String packageName() {
        Context context = AppContext.get();
        // With no context the name is "", so the store link built from it ends with an empty id.
        return context == null ? "" : context.getPackageName();
    }

    private static String storeLink() {
        // Built fresh on each call from this app's package name, as the fallback of both
        // share-link getters.
        return "https://play.google.com/store/apps/details?id=" + packageName();
    }

    // ---- structured values ----

    public HttpApisConf getHttpApisConf() {
        return HttpApisConf.fromJson(getRemoteString("http_apis_conf"));
    }

    /** The make page's tabs. */
    public KitCenterContentConfig getKitCenterContentConfig() {
        return KitCenterContentConfig.fromJson(getRemoteString("kit_center_content_config"));
    }

    /** The pack-list UI settings, or null when none are set. */
    public PlConfig getPlUiConfig() {
        return PlConfig.fromJson(getRemoteString("pl_ui_config"));
    }

    public ToolsMakerAdConfig getToolsMakerAdConfig() {
        String json = getRemoteString("tools_maker_ad_config");
        if (!json.isEmpty()) {
            try {
                // A new Moshi instance is built on each call; malformed JSON throws and is caught,
                // and a null result also drops to the default.
                ToolsMakerAdConfig config = new Moshi.Builder().build().adapter(ToolsMakerAdConfig.class).fromJson(json);
                if (config != null) {
                    return config;
                }
            } catch (Exception ignored) {
                // the default below
            }
        }
        // Unset, empty, malformed or null-parsing config all yield a new ToolsMakerAdConfig, so
        // this getter never returns null.
        return new ToolsMakerAdConfig();
    }

    /** The user group the app starts in. */
    public Group getGroup() {
        Group group = JsonModels.createModel(getRemoteString("group"), Group.class);
        // A null model from createModel is replaced by an empty Group, so callers never receive
        // null here.
        return group != null ? group : new Group();
    }

    /** Package name to label of the apps whose install is detected. */
    public Map<String, String> getPkgInstallDetect() {
        // A new map is built on each call; it is empty when the key is unset or not a JSON object.
        Map<String, String> out = new HashMap<>();
        JSONObject obj = object(getRemoteString("pkg_install_detect"));
        if (obj != null) {
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String k = it.next();
                // optString turns non-string values into text, so {"pkg": 1} maps pkg to "1".
                out.put(k, obj.optString(k));
            }
        }
        return out;
    }

    /** Join-toast intervals in ms: (after a join toast was shown, before any was shown). */
    public Pair<Long, Long> getJoinToastIntervals() {
        JSONObject obj = object(getRemoteString("join_toast_intervals"));
        // One day in milliseconds, the unit both returned values use.
        long day = 86400000L;
        if (obj == null) {
            // With no valid object both defaults apply: three days after a shown toast, one day
            // before any.
            return new Pair<>(3 * day, day);
        }
        // Each field falls back on its own, so {"shown": 5000} gives (5000, 86400000).
        return new Pair<>(obj.optLong("shown", 3 * day), obj.optLong("first", day));
    }

    /** The texts for {@code key} ("common_and_key_list": {key: [texts]}), plus the common ones. */
    public List<String> getCommonAndKeyList(String key) {
        List<String> out = new ArrayList<>();
        JSONObject obj = object(getRemoteString("common_and_key_list"));
        if (obj != null) {
            // Common texts come first, then those of key; duplicates are kept, so passing key
            // "common" lists the common texts twice.
            addAll(out, obj.optJSONArray("common"));
            if (key != null) {
                addAll(out, obj.optJSONArray(key));
            }
        }
        return out;
    }

    private static void addAll(List<String> out, JSONArray array) {
        // A missing array adds nothing, and empty strings are dropped, so ["a", "", "b"] adds a
        // and b.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String s = array.optString(i);
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
        }
    }

    /** The tabs of the maker's emoji / meme picker ("maker_emoji_meme_list": a JSON array of tabs; by default Emoji, then Meme). */
    public List<MakerEmojiMemeTab> getMakerEmojiMemeList() {
        List<MakerEmojiMemeTab> out = new ArrayList<>();
        try {
            String json = getRemoteString("maker_emoji_meme_list");
            // A blank value parses as an empty array, so it reaches the defaults below without an
            // exception.
            JSONArray array = json.trim().isEmpty() ? new JSONArray() : new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects are skipped; fields missing from an object come
                // through as null, and isSelect as false.
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    out.add(new MakerEmojiMemeTab(o.optString("tab", null), o.optString("title", null),
                            o.optString("preview", null), o.optString("tag", null), o.optBoolean("isSelect", false)));
                }
            }
        } catch (Exception ignored) {
            // the defaults below
        }
        // The defaults apply only when no tab was read: the key is unset, is not a JSON array, or
        // holds no objects.
        if (out.isEmpty()) {
            out.add(new MakerEmojiMemeTab("EMOJI", "Emoji", null, null, true));
            out.add(new MakerEmojiMemeTab("MEME", "Meme", null, null, false));
        }
        return out;
    }

    /** The comma-separated share items for a maker result of {@code classification}. */
    public String getMakerResultField(String classification) {
        JSONObject obj = object(getRemoteString("maker_result_field"));
        // Gives "" when the config is unset or invalid, classification is null, or it has no
        // entry; {"x": "a,b"} with "x" gives "a,b".
        return obj == null || classification == null ? "" : obj.optString(classification, "");
    }

    /** Which entrance of the app opens {@code key} ("app_entrance": {key: value}). */
    public String getAppEntrance(String key, String defaultValue) {
        JSONObject obj = object(getRemoteString("app_entrance"));
        // defaultValue comes back for unset or invalid config, a null key, or a key with no entry.
        return obj == null || key == null ? defaultValue : obj.optString(key, defaultValue);
    }

    /** Which page entrance {@code key} opens ("page_entrance": {key: value}). */
    public String getPageEntrance(String key, String defaultValue) {
        JSONObject obj = object(getRemoteString("page_entrance"));
        // Same fallbacks as getAppEntrance, read from its own key.
        return obj == null || key == null ? defaultValue : obj.optString(key, defaultValue);
    }

    // ---- plain values ----

    public String getAdPosConf() {
        // Unset gives "{}", an empty JSON object, rather than "".
        return str("ad_pos_conf", "{}");
    }

    public String getAdCommonConf() {
        return str("ad_common_conf", "{}");
    }

    public String getAdFeedConf() {
        return str("ad_feed_conf", "{}");
    }

    public long getAdStb1Pos() {
        return lng("ad_stb1_pos", 0L);
    }

    public long getFlashTime() {
        // Defaults such as 3000 apply only when the key is unset or unreadable; a remote value of
        // 0 is returned as 0.
        return lng("flash_time", 3000L);
    }

    public long getMainQuitConfig() {
        return lng("main_quit_config", 0L);
    }

    public boolean isCombineMainQuitAdPos() {
        return bool("combine_main_quit_ad_pos", false);
    }

    public boolean isAdMainQuitReverse() {
        return bool("ad_main_quit_reverse", false);
    }

    public long getBannerAutoScrollInterval() {
        return lng("banner_auto_scroll_interval", 3000L);
    }

    public int getWaLoadFlag() {
        return integer("wa_load_flag", 0);
    }

    public long getDefaultDimension() {
        // The fallback, the app's version code or 0 without a context, is looked up on every call,
        // before the key is read.
        return lng("default_dimension", versionCode());
    }

    public long getClientVersion() {
        return lng("client_version", versionCode());
    }

    public int getDay() {
        // StickerPrefs.getActiveDay() runs even when day is set, because Java evaluates the
        // default argument first.
        return integer("day", app.ugc.StickerPrefs.getActiveDay());
    }

    public long getContentLangId() {
        return lng("content_lang_id", 0L);
    }

    public long getContentLang2() {
        // Falls back through content_lang_id, so with both keys unset the result is 0.
        return lng("content_lang2", getContentLangId());
    }

    public long getLang() {
        // Same chain as getContentLang2: lang, then content_lang_id, then 0.
        return lng("lang", getContentLangId());
    }

    public String getApiBucket() {
        return str("api_bucket", "");
    }

    public String getAuditChannel() {
        return str("audit_channel", "");
    }

    public boolean isAuditMode() {
        return bool("audit_mode", false);
    }

    public long getApiExpireTime() {
        return lng("api_expire_time", 1800000L);
    }

    public String getXAbtest() {
        return str("x_abtest", "");
    }

    public long getRegionCode() {
        return lng("region_code", 0L);
    }

    public long getUserLifetimeDimension() {
        return lng("user_lifetime_dimension", 24L);
    }

    public String getTenorApiKey() {
        return str("tenor_api_key", "");
    }

    public String getTenorV2ApiKey() {
        return str("tenor_v2_api_key", "");
    }

    public String getShareLink() {
        // Unset gives the store page link of this app's own package.
        return str("share_link", storeLink());
    }

    public String getShareAppLink() {
        return str("share_app_link", storeLink());
    }

    public String getAndroidPackage() {
        // Defaults to this app's own package name, or "" without a context.
        return str("android_package", packageName());
    }

    public String getIosLink() {
        return str("ios_link", "");
    }

    public String getIosId() {
        return str("ios_id", "");
    }

    /** Login prompt rules per scene: {scene: {count, mode, enable}} ("" when unset). */
    public String getSceneConfig() {
        return str("scene_config", "");
    }

    public String getFeedbackEmail() {
        return str("feedback_email", "");
    }

    public String getOfficeEmail() {
        return str("office_email", "");
    }

    public String getOfficeWhatsapp() {
        return str("office_whatsapp", "");
    }

    public String getBrandName() {
        return str("brand_name", "");
    }

    public String getRandomTabName() {
        return str("random_tab_name", "");
    }

    public String getHomeTopbarUrl() {
        return str("home_topbar_url", "");
    }

    public String getSdSpread() {
        return str("sd_spread", "");
    }

    public String getSdSpreadDiy() {
        return str("sd_spread_diy", "");
    }

    public String getShareRegion() {
        return str("share_region", "");
    }

    public boolean isShareEnabled() {
        // On by default: unset reads as true, and any set value other than the four true words
        // turns it off.
        return bool("share_enabled", true);
    }

    public String getSpdRightShareListOrNull() {
        // Passing null as def makes an unset or empty key return null rather than "".
        return str("spd_right_share_list", null);
    }

    public String getSpdSendQueueBackup() {
        return str("spd_send_queue_backup", "");
    }

    public String getSdSendQueue() {
        return str("sd_send_queue", "");
    }

    public String getSpdSendQueue() {
        return str("spd_send_queue", "");
    }

    public String getUcropSendQueue() {
        return str("ucrop_send_queue", "");
    }

    public String getMakerResultShareList() {
        return str("maker_result_share_list", "");
    }

    public String getSdRightShareListOrDefault() {
        return str("sd_right_share_list", "");
    }

    public String getPdRightShareList() {
        return str("pd_right_share_list", "");
    }

    public String getSdDlgFunctionList() {
        return str("sd_dlg_function_list", "");
    }

    public String getPdDlgFunctionList() {
        return str("pd_dlg_function_list", "");
    }

    public String getWaSessionPushApps() {
        return str("wa_session_push_apps", "");
    }

    public long getWaSessionPushAppsInterval() {
        return lng("wa_session_push_apps_interval", 0L);
    }

    public long getWaSessionPushDismiss() {
        return lng("wa_session_push_dismiss", 0L);
    }

    public boolean isWaToDownload() {
        return bool("wa_to_download", false);
    }

    public boolean isLocalPushEnabled() {
        return bool("local_push_enabled", true);
    }

    public boolean isInAppReviewEnabled() {
        return bool("in_app_review_enabled", true);
    }

    public boolean isTesterLogin() {
        return bool("tester_login", false);
    }

    public boolean isListFlagEnabled() {
        return bool("list_flag_enabled", false);
    }

    public int getListStyle() {
        // Unset gives 0; a value such as "2.5" reads as 2 through lng.
        return integer("list_style", 0);
    }

    public int getPackListRenriZo() {
        return integer("pack_list_renrizo", 0);
    }

    public int getStickerChooseIndex() {
        return integer("sticker_choose_index", 0);
    }

    public int getRedClickAction() {
        return integer("red_click_action", 0);
    }

    public int getRedTotalSize() {
        return integer("red_total_size", 0);
    }

    public String getEditorChoiceHeaderConfig() {
        return str("editor_choice_header_config", "");
    }

    public String getMemeText() {
        return str("meme_text", "");
    }

    public boolean isMakerToolBannerEnabled() {
        return bool("maker_tool_banner_enabled", false);
    }

    public boolean isEnabledByDefault() {
        // Unset reads as true, so turning this off takes an explicit value such as "false" or "0".
        return bool("enabled_by_default", true);
    }

    public boolean isEraseUserDataEnabled() {
        return bool("erase_user_data_enabled", true);
    }

    public boolean isRewardDownloadEnabled() {
        return bool("reward_download_enabled", false);
    }

    public boolean isNgalleryTabEnabled() {
        return bool("ngallery_tab_enabled", true);
    }

    public boolean isNgalleryAicropSwitch() {
        return bool("ngallery_aicrop_switch", false);
    }

    public boolean getOpenGalleryPackUpload() {
        return bool("open_gallery_pack_upload", false);
    }

    public boolean isSignalEntranceEnabled() {
        return bool("signal_entrance_enabled", false);
    }

    public boolean isUcropSegmentEnabled() {
        return bool("ucrop_segment_enabled", true);
    }

    public int getUcropTextEditorStyle() {
        return integer("ucrop_text_editor_style", 0);
    }

    public int getUcropPurifyUploadStyle() {
        return integer("ucrop_purify_upload_style", 0);
    }

    public long getDownloadWaitTime() {
        return lng("download_wait_time", 0L);
    }

    public long getExpectedWaitTime() {
        return lng("expected_wait_time", 2000L);
    }

    public long getStickerSimulateTime() {
        return lng("sticker_simulate_time", 2000L);
    }

    public long getBookmarkSimulateTime() {
        return lng("bookmark_simulate_time", 2000L);
    }

    public long getPackSimulateTime() {
        return lng("pack_simulate_time", 2000L);
    }

    public long getRobotLimit() {
        return lng("robot_limit", 0L);
    }

    public int getDownloadLimit() {
        // Narrowed through integer, so a remote number outside the int range wraps rather than
        // clamps.
        return integer("download_limit", 0);
    }

    public boolean isDownloadLimitEnabled() {
        return bool("download_limit_enabled", false);
    }

    public long getMinWaitTime() {
        return lng("min_wait_time", 0L);
    }

    public int getRelatedWaMinCount() {
        // Unlike most counts here, the default is 1 rather than 0.
        return integer("related_wa_min_count", 1);
    }

    public boolean hideBannerForDownloaded() {
        return bool("hide_banner_for_downloaded", false);
    }

    public boolean isSignalEnabled() {
        return bool("signal_enabled", false);
    }

    public String customAllRelatedId() {
        return str("custom_all_related_id", "");
    }
}
