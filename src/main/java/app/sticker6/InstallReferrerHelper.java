/*
 * Reads the install referrer once, saves it in preferences and reports it to analytics.
 * fetchInstallReferrer returns any saved value through the callback. Otherwise it connects the
 * referrer client, and on OK the details go through onReferrerDetails to handleReferrerDetails.
 * That method saves the string, splits it into key/value pairs and logs them. If a utm_content
 * value is present, it is parsed as JSON and its source data and nonce are logged. The callback
 * gets the raw referrer string, after it has been saved.
 */
package app.sticker6;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;
import prefs.Prefs;

import events.Analytics;

public abstract class InstallReferrerHelper {

    public interface ReferrerCallback {
        void onSuccess(String referrerUrl);
    }

    /**
     * Package-private entry point that only forwards to handleReferrerDetails.
     */
    static void onReferrerDetails(ReferrerDetails referrerDetails) {
        handleReferrerDetails(referrerDetails);
    }

    /**
     * Expects JSON shaped like {"source":{"data":...,"nonce":...}}. If the text is not JSON or
     * either field is missing, the JSONException is swallowed and no event is logged.
     */
    private static void trackFacebookInstall(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject source = jsonObject.getJSONObject("source");
            String data = source.getString("data");
            String nonce = source.getString("nonce");

            Map<String, String> params = new HashMap<>();
            params.put("data", data);
            params.put("nonce", nonce);
            Analytics.logEventWithParams("fb_install", params);
        } catch (JSONException ignored) {
        }
    }

    public static void fetchInstallReferrer(final Context context, ReferrerCallback callback) {
        // Any non-null saved value, even an empty string, counts as already fetched. So the
        // referrer service is queried only until an OK response has been saved.
        String savedReferrer = Prefs.getInstance().getString("install_referrer", null);
        if (savedReferrer != null) {
            if (callback != null) {
                callback.onSuccess(savedReferrer);
            }
            return;
        }

        // The listener captures the client so that each branch can end the connection itself.
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK reads the referrer, and endConnection is called on every branch.
                // Other codes are just logged and the callback is not invoked.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Logger.debug("InstallReferrerHelper", "onReferrerClientSuccess");
                        try {
                            final ReferrerDetails response = referrerClient.getInstallReferrer();
                            onReferrerDetails(response);
                            if (callback != null) {
                                callback.onSuccess(response.getInstallReferrer());
                            }
                        } catch (RemoteException e) {
                            Logger.logException("InstallReferrerHelper", e);
                        }
                        referrerClient.endConnection();
                        break;
                    default:
                        Logger.warn("InstallReferrerHelper", "onReferrerClientError. error: " + responseCode);
                        referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Logger.warn("InstallReferrerHelper", "onInstallReferrerServiceDisconnected()");
            }
        });
    }

    private static void handleReferrerDetails(final ReferrerDetails response) {
        String referrerUrl = response.getInstallReferrer();
        Logger.debug("InstallReferrerHelper", "referrerUrl: " + referrerUrl);
        // The value is saved before the empty check, so an empty referrer is still stored and
        // stops later lookups.
        Prefs.getInstance().put("install_referrer", referrerUrl);
        if (!TextUtils.isEmpty(referrerUrl)) {
            Map<String, String> referrerParams = parseReferrerParams(referrerUrl);
            Analytics.logEventWithParams("Base_Referrer", referrerParams);

            String key = "utm_content";
            String content = referrerParams.get(key);
            if (!TextUtils.isEmpty(content)) {
                trackFacebookInstall(content);
            }
        }
    }

    /**
     * Decodes the whole string as UTF-8 first, then splits it on & and =. For
     * "utm_source=a&utm_content=b" the result is {utm_source=a, utm_content=b}, in insertion
     * order. A pair with nothing after "=" (such as "k" or "k=") makes splitResult[1] throw; the
     * catch swallows it, so the map keeps only the earlier pairs. A repeated key overwrites the
     * earlier value. "k=v=w" stores only v. Because decoding happens before splitting, an encoded
     * & or = inside a value also acts as a separator.
     */
    public static HashMap parseReferrerParams(String referrerUrl) {
        HashMap<String, String> params = new LinkedHashMap<>();
        try {
            String url = URLDecoder.decode(referrerUrl, "UTF-8");
            String[] keyValueArr = url.split("&");
            for (String keyValue : keyValueArr) {
                String[] splitResult = keyValue.split("=");
                params.put(splitResult[0], splitResult[1]);
            }
        } catch (Exception e) {
            // ignore
        }
        return params;
    }
}
