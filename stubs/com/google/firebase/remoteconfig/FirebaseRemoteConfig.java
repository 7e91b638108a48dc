// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (not served here): the values come from the
// replacement server (stubs/stubserver, GET /r/rc/values: a JSON object of key -> value) at the app's API host
// setting (HttpApisConf: Prefs "super_api_host", else the system property stickerkit.api.host). fetch reads them
// on a thread of its own, activate makes them the ones the getters answer over the defaults the app sets; with
// no server reachable the fetch fails and the defaults stay. Unknown keys answer the real SDK's static defaults
// ("", 0, false).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private volatile Map<String, String> active = new ConcurrentHashMap<>();
    private volatile Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        for (Map.Entry<String, Object> e : defaults.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                values.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return Task.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Task.forResult(null);
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    /** Reads the server's values; the task fails when no server is set or reachable. */
    public Task<Void> fetch() {
        Task<Void> task = new Task<>();
        new Thread(() -> {
            try {
                fetched = read(com.bratelio.sticker.data.config.HttpApisConf.fromJson(null).getHost());
                task.setResult(null);
            } catch (Exception e) {
                task.setException(e);
            }
        }, "remote-config-fetch").start();
        return task;
    }

    /** Makes the last fetched values the active ones; true when there were fetched values to activate. */
    public Task<Boolean> activate() {
        Map<String, String> f = fetched;
        if (f == null) {
            return Task.forResult(Boolean.FALSE);
        }
        active = f;
        fetched = null;
        return Task.forResult(Boolean.TRUE);
    }

    public Task<Boolean> fetchAndActivate() {
        Task<Boolean> task = new Task<>();
        fetch().addOnCompleteListener(f -> {
            if (f.isSuccessful()) {
                task.setResult(activate().getResult());
            } else {
                task.setException(f.getException());
            }
        });
        return task;
    }

    private static Map<String, String> read(String host) throws IOException, org.json.JSONException {
        if (host.isEmpty()) {
            throw new IOException("no remote config server set");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(host.replaceAll("/+$", "") + "/r/rc/values").openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            JSONObject o = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> out = new ConcurrentHashMap<>();
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                out.put(key, o.getString(key));
            }
            return out;
        } finally {
            c.disconnect();
        }
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value == null) {
            value = values.get(key);
        }
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public boolean getBoolean(String key) {
        String v = getString(key).trim().toLowerCase();
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("on") || v.equals("t") || v.equals("y");
    }
}
