// Stand-in for androidx.core's ShortcutManagerCompat (not served): the platform ShortcutManager.
package androidx.core.content.pm;

import android.content.Context;
import android.content.pm.ShortcutManager;

public class ShortcutManagerCompat {
    private ShortcutManagerCompat() {
    }

    public static boolean pushDynamicShortcut(Context context, ShortcutInfoCompat shortcut) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) return false;
        // This stub only makes the platform call, which needs API 30, unlike the library, which
        // falls back on older versions.
        manager.pushDynamicShortcut(shortcut.toShortcutInfo());
        return true;
    }
}
