package com.bratelio.sticker.pojo;

import java.util.HashMap;
import java.util.Map;

/**
 * Values a model carries in memory only (where it was opened from, upload state, ...); never written to JSON.
 */
public class Extras {

    private final Map<String, Object> values = new HashMap<>();

    public Extras putExtra(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /** The value under {@code key} as text, or null when absent. */
    public String getStringExtra(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The value under {@code key}, or {@code defaultValue} when absent. */
    @SuppressWarnings("unchecked")
    public <T> T getExtra(String key, T defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : (T) value;
    }
}
