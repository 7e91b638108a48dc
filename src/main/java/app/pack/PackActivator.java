package app.pack;

import prefs.Prefs;

/** Whether the user has once downloaded a sticker into a pack (the flag the sticker detail screen sets). */
public final class PackActivator {
    private PackActivator() {
    }

    public static boolean isActivated() {
        return Prefs.getInstance().getBoolean("pack_activated_once", false);
    }
}
