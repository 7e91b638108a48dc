/*
 * Sets up Firebase Remote Config once per process and exposes two of its values. Construction runs
 * the feature-flag setup and registers the in-app defaults. Only when that defaults task completes
 * does a fetch-and-activate start, and its completion sets a preference flag, posts a bus event
 * and logs a timing event. Both callbacks run on the ThreadUtils executor. The getters read
 * through FeatureFlags and fall back instead of throwing.
 */
package app.config;

import android.text.format.DateUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.calrolin.common.utils.ThreadUtils;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.bratelio.sticker.moudle.main.kit.entity.KitMainCenterEntity;

import config.FeatureFlags;
import config.FeatureFlagsSetup;
import app.util.CrashReporter;
import app.util.DebugSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import bus.BusEvent;
import bus.EventBus;
import app.pelrimex.ConfigLoader;
import logging.Logger;
import logging.Stopwatch;
import core.AppContext;
import prefs.Prefs;
import tracking.EventBuilder;

import java.util.List;

public class RemoteConfigLoader {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed loader.
     */
    private static volatile RemoteConfigLoader instance;
    private FirebaseRemoteConfig remoteConfig;

    public static RemoteConfigLoader getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigLoader.class) {
                if (instance == null) {
                    instance = new RemoteConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The field is still null at this point, so initialization runs on the single construction
     * that getInstance allows.
     */
    private RemoteConfigLoader() {
        if (this.remoteConfig == null) {
            initRemoteConfig();
        }
    }

    private void initRemoteConfig() {
        Logger.d("ConfigLoader", "init");
        try {
            FeatureFlagsSetup.init(DebugSettings.isDebugMode());
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            this.remoteConfig = config;
            // Fetching starts from this listener whether or not setting the defaults succeeded,
            // because onConfigFetchComplete ignores the task.
            config.setDefaultsAsync(AdConfigDefaults.defaultAdConfigs()).addOnCompleteListener(ThreadUtils.getExecutor(), new OnCompleteListener() {
                @Override
                public final void onComplete(Task task) {
                    RemoteConfigLoader.this.onConfigFetchComplete(task);
                }
            });
        } catch (Exception e) {
            Logger.e("ConfigLoader", "ConfigLoader.init(): ", e);
            CrashReporter.logException(e);
        }
    }

    private void onConfigFetchComplete(Task task) {
        fetchConfig();
    }

    /**
     * Runs for success and failure alike: config_has_result is set to true and event 200001 is
     * posted either way, and only the logged status changes between Succ and Failed. The elapsed
     * value is divided by 1,000,000 before formatting.
     */
    private static void onFetchResult(final Stopwatch stopWatch, final Task task) {
        Logger.d("ConfigLoader", "Fetch Succeeded => " + task.isSuccessful());
        Prefs.getInstance().put("config_has_result", Boolean.TRUE);
        EventBus.getInstance().post(new BusEvent(200001, String.valueOf(false)));
        EventBuilder.logEventWithParams(AppContext.get(), "RemoteConfig", EventBuilder.newParams().put("time", EventBuilder.formatTime(stopWatch.getElapsedTime() / 1000000L)).put("ContentLang", String.valueOf(ConfigLoader.getInstance().getContentLangId())).build(), DateUtils.DAY_IN_MILLIS, "Sync", task.isSuccessful() ? "Succ" : "Failed");
    }

    private void fetchConfig() {
        try {
            final Stopwatch stopWatch = new Stopwatch();
            stopWatch.start();
            EventBuilder.logEvent(AppContext.get(), "RemoteConfig", DateUtils.DAY_IN_MILLIS, "Sync", "Start");
            // Fetches made less than 3600 seconds (one hour) after the last fetch use cached
            // values instead of going to the network.
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
            this.remoteConfig.setConfigSettingsAsync(settings);
            // Queued before the fetch starts, so it is posted whatever the fetch's outcome.
            EventBus.getInstance().postDelayed(new BusEvent(200003, String.valueOf(false)), 10000L);
            this.remoteConfig.fetchAndActivate().addOnCompleteListener(ThreadUtils.getExecutor(), new OnCompleteListener() {
                @Override
                public final void onComplete(Task task) {
                    RemoteConfigLoader.onFetchResult(stopWatch, task);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Falls back to the same JSON that the defaults map registers when FeatureFlags throws.
     */
    public String getAvatarAdConfig() {
        try {
            return FeatureFlags.getString(this.remoteConfig, "avatar_ad_common");
        } catch (Throwable ignored) {
            return "{\"editor_random\":{\"start\":3,\"interval\":3},\"editor_exit\":{\"start\":1,\"interval\":3},\"editor_open\":{\"start\":1,\"interval\":3}}";
        }
    }

    public List getKitCenterList() {
        try {
            // Parses the kit_center_new_list string as a JSON array of KitMainCenterEntity. A
            // missing key, bad JSON or any other Throwable yields null, so callers must handle
            // null.
            return (List) new Moshi.Builder().build().adapter(Types.newParameterizedType(List.class, KitMainCenterEntity.class)).fromJson(FeatureFlags.getString(this.remoteConfig, "kit_center_new_list"));
        } catch (Throwable ignored) {
            return null;
        }
    }
}
