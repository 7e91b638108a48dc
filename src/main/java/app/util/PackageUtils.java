package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import app.sticker6.StickerWhitelistChecker;

public final class PackageUtils {
    private PackageUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The first WhatsApp variant installed (WhatsApp, WhatsApp Business, GB), or "" when none is. */
    public static String getWhatsAppPackageName(Context context) {
        for (String pkg : new String[]{StickerWhitelistChecker.whatsAppPackage, StickerWhitelistChecker.w4bPackage,
                StickerWhitelistChecker.gbWhatsAppPackage}) {
            if (isAppInstalled(context, pkg)) {
                return pkg;
            }
        }
        return "";
    }
}
