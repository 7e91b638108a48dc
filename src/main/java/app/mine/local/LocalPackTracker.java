package app.mine.local;

import prefs.Prefs;

/** Counts what the user made locally (packs, stickers), kept in prefs as "local_made_<action>". */
public final class LocalPackTracker {
    private LocalPackTracker() {
    }

    public enum Action {
        CreatePack, CreateSticker;

        public void record() {
            String key = "local_made_" + name();
            Prefs.getInstance().putInt(key, Prefs.getInstance().getInt(key, 0) + 1);
        }
    }
}
