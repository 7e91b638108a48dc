/*
 * Saves the given tags to preferences under the "custom_tags" key.
 */
package app.sticker5;

import prefs.Prefs;

public abstract class CustomTags {

    public static void setCustomTags(String... tags) {
        Prefs.getInstance().setString("custom_tags", tags);
    }
}
