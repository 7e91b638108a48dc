/*
 * Writes a package name to preferences under the "hp_pack_unactived" key, using two different
 * Prefs write calls.
 */
package app.sticker5;

import prefs.Prefs;

public abstract class PackStats {

    public static void setUnactived(String pkgName) {
        Prefs.getInstance().setString("hp_pack_unactived",pkgName);
    }

    public static void logUnactived(String pkgName) {
        Prefs.getInstance().putString("hp_pack_unactived",pkgName);
    }

}
