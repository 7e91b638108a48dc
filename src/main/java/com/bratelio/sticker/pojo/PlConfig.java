package com.bratelio.sticker.pojo;

import org.json.JSONObject;

/**
 * Pack-list UI settings from remote config ("pl_ui_config"): the list style.
 */
public class PlConfig {

    private final int uiStyle;

    public PlConfig(int uiStyle) {
        this.uiStyle = uiStyle;
    }

    /** The settings, or null when {@code json} is empty or malformed. */
    public static PlConfig fromJson(String json) {
        try {
            if (json == null || json.trim().isEmpty()) {
                return null;
            }
            return new PlConfig(new JSONObject(json).optInt("uiStyle", 0));
        } catch (Exception e) {
            return null;
        }
    }

    public int getUiStyle() {
        return uiStyle;
    }
}
