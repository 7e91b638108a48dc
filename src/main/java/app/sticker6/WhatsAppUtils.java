/*
 * Decides whether sticker packs should be re-added for the installed WhatsApp version. It reads
 * the version code of com.whatsapp and reports the version name once, guarded by the
 * "send_wa_version" pref. It then matches the code against the ranges in the remote config string
 * "wa_readd_version_conf".
 */
package app.sticker6;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import core.AppContext;
import logging.Logger;
import prefs.Prefs;
import config.FeatureFlags;
import app.util.StringUtils;

import events.Analytics;
import events.EventParams;

public abstract class WhatsAppUtils {

    public static boolean needsReAdd() {
        int versionCode = 0;

        try {
            final Context ctx = AppContext.getContext();
            final PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                    "com.whatsapp", 0);
            versionCode = pi.versionCode;

            if (!Prefs.getInstance().getBoolean("send_wa_version", false)) {
                Analytics.reportEvent("WA_Install_Version", EventParams.ofValue(pi.versionName));
                // The flag is set only after the report is sent, so later calls do not report
                // again.
                Prefs.getInstance().put("send_wa_version", true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // With com.whatsapp not installed the answer is false; versionCode still reads 0 in
            // this log.
            Logger.debug("WhatsAppUtils", versionCode +
                    " don't ReAdd : {NameNotFoundException}");
            return false;
        }


        String config = FeatureFlags.getConfigString(FirebaseRemoteConfig
                .getInstance(), "wa_readd_version_conf");

        if (StringUtils.isEmpty(config)) {
            // An empty config becomes an empty array, so the answer is false.
            config = "[]";
        }

        try {
            final JSONArray array = new JSONArray(config);
            for (int i = 0; i < array.length(); i++) {
                // The config is a JSON array of {"begin","end"} objects with inclusive bounds. A
                // missing begin counts as 0 and a missing end as unbounded. For example,
                // [{"begin":100,"end":200}] matches 150 and 200 but not 201. The first matching
                // range returns true. A non-object element makes item null, and the resulting
                // exception lands in the catch and returns false, even when a later range would
                // match.
                JSONObject item = array.optJSONObject(i);
                long begin = item.optLong("begin");
                long end = item.optLong("end", Long.MAX_VALUE);
                if (versionCode >= begin && versionCode <= end) {
                    Logger.debug("WhatsAppUtils", versionCode + " need ReAdd : {"
                            + begin + "," + end + "}");
                    return true;
                }
            }

            Logger.debug("WhatsAppUtils", versionCode + " don't ReAdd");
            return false;
        } catch (Exception e) {
            Logger.debug("WhatsAppUtils", versionCode + " don't ReAdd : {JSONException}");
        }

        return false;
    }


}
