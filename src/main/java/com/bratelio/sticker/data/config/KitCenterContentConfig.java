/*
 * Turns a JSON config string into an immutable list of tab names. When nothing usable is found, it
 * falls back to four built-in tabs.
 */
package com.bratelio.sticker.data.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The make page's content from remote config ("kit_center_content_config"): its tab names, in order.
 */
public class KitCenterContentConfig {

    private static final List<String> DEFAULT_TABS = Arrays.asList("Template", "Emoji", "Gallery", "Animated");

    private final List<String> tabs;

    public KitCenterContentConfig(List<String> tabs) {
        // The list is copied and then wrapped, so later changes to the caller's list never reach
        // this config.
        this.tabs = Collections.unmodifiableList(new ArrayList<>(tabs));
    }

    /** Reads {"tabs": [...]}; absent, empty or malformed gives the default tabs. */
    public static KitCenterContentConfig fromJson(String json) {
        List<String> tabs = new ArrayList<>();
        try {
            // A null or blank string, or a missing "tabs" key, leaves the array null and skips the
            // loop.
            JSONArray array = json == null || json.trim().isEmpty() ? null : new JSONObject(json).optJSONArray("tabs");
            for (int i = 0; array != null && i < array.length(); i++) {
                String tab = array.optString(i);
                // Empty names are dropped. For example, {"tabs":["A",""]} yields [A].
                if (!tab.isEmpty()) {
                    tabs.add(tab);
                }
            }
        } catch (Exception ignored) {
            // the defaults
        }
        // An empty result, such as {"tabs":[]} or invalid JSON, gives the default tabs instead.
        return new KitCenterContentConfig(tabs.isEmpty() ? DEFAULT_TABS : tabs);
    }

    public List<String> getTabs() {
        return tabs;
    }
}
