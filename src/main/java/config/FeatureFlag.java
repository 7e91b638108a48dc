/*
 * Resolves an integer mode for one named switch. In debug mode with a preference stored under the
 * key, that preference wins; otherwise the remote config string is parsed, falling back to the
 * default when it is empty. Each predicate calls getValue afresh, so every check rereads
 * preferences and remote config rather than using a cached value.
 */
package config;

import app.pelrimex.ConfigLoader;
import prefs.Prefs;

/**
 * A switch read from remote config (a debug override in the app's preferences wins in debug mode).
 * Its value: 0 off, 1 on, 2 hidden, 3 plain mode, 4 lite mode, 5 basic mode, 6 forced on.
 */
public class FeatureFlag {

    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int HIDDEN = 2;
    public static final int PLAIN = 3;
    public static final int LITE = 4;
    public static final int BASIC = 5;
    public static final int FORCED = 6;

    private final String key;
    private final int defaultValue;

    public FeatureFlag(String key, int defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        if (isOverridden()) {
            return Prefs.getInstance().getInt(key, defaultValue);
        }
        // Trimming keeps surrounding whitespace from making parseInt fail, and an empty remote
        // value counts as unset, so the default applies.
        String remote = ConfigLoader.getInstance().getRemoteString(key).trim();
        if (remote.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(remote);
        } catch (NumberFormatException e) {
            // Non-numeric text is read as a boolean: "true" in any letter case gives ON (1), and
            // anything else, such as "yes", gives OFF (0).
            return Boolean.parseBoolean(remote) ? ON : OFF;
        }
    }

    /** A debug override is set for this switch. */
    public boolean isOverridden() {
        // Both conditions are required, so outside debug mode a stored preference under this key
        // is ignored.
        return FeatureFlags.isDebug() && Prefs.getInstance().contains(key);
    }

    public boolean isEnabled() {
        int v = getValue();
        // Every value other than 0 and 2 counts as enabled, so modes 3 to 6 enable the switch, and
        // so does an unlisted number such as 7 or -1.
        return v != OFF && v != HIDDEN;
    }

    public boolean isDisabled() {
        return getValue() == OFF;
    }

    public boolean isHidden() {
        return getValue() == HIDDEN;
    }

    public boolean isForced() {
        return getValue() == FORCED;
    }

    public boolean isPlainMode() {
        return getValue() == PLAIN;
    }

    public boolean isLiteMode() {
        return getValue() == LITE;
    }

    public boolean isBasicMode() {
        return getValue() == BASIC;
    }

    public boolean isAnimEnabled() {
        return isEnabled();
    }

    public boolean isEmotionEnabled() {
        return isEnabled();
    }

    public boolean isEmotionSupported() {
        return isEnabled();
    }
}
