/*
 * Two kinds of helper for analytics parameters. A Builder gathers key-value pairs as strings and
 * copies them out. formatDuration and its other names render milliseconds as text. The last two
 * methods pass a one-entry or an extended EventParams to the rate-limited Analytics call.
 */
package tracking;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import events.Analytics;
import events.EventParams;

/**
 * Builds analytics parameter maps and formats durations for them.
 */
public final class EventBuilder {

    private EventBuilder() {
    }

    /** Collects parameters; {@link #build()} hands back the map. */
    public static final class Builder {
        private final HashMap<String, String> params = new HashMap<>();

        public Builder put(String key, Object value) {
            // A null key is dropped and a null value is stored as the empty string. Other values
            // go through String.valueOf, so put("n", 3) stores "3".
            if (key != null) {
                params.put(key, value == null ? "" : String.valueOf(value));
            }
            return this;
        }

        public Builder add(String key, Object value) {
            return put(key, value);
        }

        public Builder param(String key, Object value) {
            return put(key, value);
        }

        public HashMap<String, String> build() {
            // Returns a copy, so the builder can keep collecting or build again without changing
            // maps already handed out.
            return new HashMap<>(params);
        }
    }

    /**
     * create, builder, newBuilder, newEvent and newParams each return a new, empty Builder.
     */
    public static Builder create() {
        return new Builder();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newEvent() {
        return new Builder();
    }

    public static Builder newParams() {
        return new Builder();
    }

    /** A one-entry parameter map. */
    public static Map<String, String> of(String key, Object value) {
        // of(null, x) gives an empty map, and of("k", null) gives {"k": ""}.
        return new Builder().put(key, value).build();
    }

    // ---- durations (milliseconds) as display text ----

    public static String formatDuration(long ms) {
        // Negative input counts as zero. Below one second the whole milliseconds are shown; from
        // one second on, seconds with one decimal: 999 gives "999ms", 1500 gives "1.5s" and 61234
        // gives "61.2s".
        if (ms < 0) {
            ms = 0;
        }
        if (ms < 1000) {
            return ms + "ms";
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.1fs", ms / 1000f);
    }

    public static String formatMillis(long ms) {
        return formatDuration(ms);
    }

    public static String formatTime(long ms) {
        return formatDuration(ms);
    }

    public static String duration(long ms) {
        return formatDuration(ms);
    }

    // ---- throttled logging: at most once per period ----

    public static void logEvent(Context context, String event, long periodMs, String key, String value) {
        Analytics.logEventLimited(event, EventParams.of(key, value), periodMs);
    }

    public static void logEventWithParams(Context context, String event, Map<String, String> params,
                                          long periodMs, String key, String value) {
        // The extra key and value join the entries from params before the limited log call.
        EventParams p = EventParams.fromMap(params).put(key, value);
        Analytics.logEventLimited(event, p, periodMs);
    }
}
