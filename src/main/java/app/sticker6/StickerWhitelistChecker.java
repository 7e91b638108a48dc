/*
 * Asks WhatsApp-family apps, through each one's whitelist content provider, whether a sticker
 * identifier has been added there. queryWhitelist builds a content URI from the package name plus
 * a fixed suffix, passes this app's provider authority and the id as query parameters, and reads
 * an integer "result" column in which 1 means whitelisted. checkWhitelisted stops early when none
 * of the three packages is enabled, and otherwise ORs their answers.
 */
package app.sticker6;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import service.ServiceLocator;
import config.AppConfig;
import logging.Logger;

public abstract class StickerWhitelistChecker {
    /**
     * Read from AppConfig when the class loads and sent as the "authority" query parameter
     * alongside each id.
     */
    private static String authority = ServiceLocator.get(AppConfig.class).getProviderAuthority();
    public static String whatsAppPackage = "com.whatsapp";
    public static String w4bPackage = "com.whatsapp.w4b";
    public static String gbWhatsAppPackage = "com.gbwhatsapp";
    public static String gbWhatsAppAltPackage = "com.gbwhatsapp";
    private static String whitelistProviderSuffix = ".provider.sticker_whitelist_check";
    private static String whitelistPath = "is_whitelisted";
    private static String resultColumn = "result";

    public static boolean isGbWhatsAppAvailable(PackageManager pm) {
        return isGbWhatsAppEnabled(pm);
    }

    /**
     * Returns false both for a package that is not installed and for one that is installed but
     * disabled.
     */
    public static boolean isPackageEnabled(String packageName, PackageManager pm) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return info != null && info.enabled;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    public static boolean isWhatsAppWhitelisted(Context context, String id) {
        return queryWhitelist(context, id, whatsAppPackage);
    }

    public static boolean isGbWhatsAppWhitelisted(Context context, String id) {
        return queryWhitelist(context, id, gbWhatsAppPackage);
    }

    public static boolean isW4bWhitelisted(Context context, String id) {
        return queryWhitelist(context, id, w4bPackage);
    }

    public static boolean isWhatsAppEnabled(PackageManager pm) {
        return isPackageEnabled(whatsAppPackage, pm);
    }

    public static boolean isGbWhatsAppEnabled(PackageManager pm) {
        return isPackageEnabled(gbWhatsAppPackage, pm);
    }

    public static boolean isW4bEnabled(PackageManager pm) {
        return isPackageEnabled(w4bPackage, pm);
    }

    /**
     * Returns false without querying when the package is disabled or when no provider resolves for
     * "<pkg>.provider.sticker_whitelist_check". A null or empty cursor, a missing column or a
     * query error all give false, and try-with-resources closes the cursor.
     */
    private static boolean queryWhitelist(Context context, String id, String pkg) {
        PackageManager pm = context.getPackageManager();
        String providerAuthority = pkg + whitelistProviderSuffix;
        if (!isPackageEnabled(pkg, pm)) {
            return false;
        } else if (pm.resolveContentProvider(providerAuthority, PackageManager.GET_META_DATA) == null) {
            return false;
        }

        Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(providerAuthority)
                .appendPath(whitelistPath)
                .appendQueryParameter("authority", authority)
                .appendQueryParameter("identifier", id)
                .build();

        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(resultColumn);
                return cursor.getInt(index) == 1;
            }
        } catch (Exception ex) {
            Logger.e("WhitelistCheck", ex);
        }

        return false;
    }

    /**
     * Applies the "box_" time check that checkWhitelisted skips when checkTime is false.
     */
    public static boolean isWhitelisted(Context context, String id) {
        return checkWhitelisted(context, id, true);
    }

    /**
     * With checkTime set, ids starting with "box_" report false whenever
     * WhatsAppUtils.needsReAdd() is true, before any package lookups. All three providers are
     * queried before their results are combined, and an exception anywhere in the checks yields
     * false.
     */
    public static boolean checkWhitelisted(Context context, String id, boolean checkTime) {
        try {
            if (checkTime && id.startsWith("box_") && WhatsAppUtils.needsReAdd()) {
                return false;
            }

            if (!isWhatsAppEnabled(context.getPackageManager())
                    && !isW4bEnabled(context.getPackageManager())
                    && !isGbWhatsAppEnabled(context.getPackageManager())) {
                return false;
            }

            boolean waWhitelisted = isWhatsAppWhitelisted(context, id);
            boolean w4bWhitelisted = isW4bWhitelisted(context, id);
            boolean gbWhitelisted = isGbWhatsAppWhitelisted(context, id);
            return waWhitelisted || w4bWhitelisted || gbWhitelisted;
        } catch (Exception ex) {

        }

        return false;
    }
}
