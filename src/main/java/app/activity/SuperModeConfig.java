/*
 * Reads and writes one integer preference under a fixed key; reads return 0 until a value is
 * stored.
 */
package app.activity;

import prefs.Prefs;

public abstract class SuperModeConfig {

    public static int getGroupHoverConfig() {
        return Prefs.get().getInt("super_mode:isGroupHoverConfig", 0);
    }

    public static void setGroupHoverConfig(int value) {
        Prefs.get().putInt("super_mode:isGroupHoverConfig", value);
    }
}
