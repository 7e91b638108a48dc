/*
 * Builds the Remote Config defaults map: one key, avatar_ad_common, holding JSON start and
 * interval values for three editor entries.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;

public abstract class AdConfigDefaults {
    static Map defaultAdConfigs() {
        HashMap hashMap = new HashMap();
        hashMap.put("avatar_ad_common", "{\"editor_random\":{\"start\":3,\"interval\":3},\"editor_exit\":{\"start\":1,\"interval\":3},\"editor_open\":{\"start\":1,\"interval\":3}}");
        return hashMap;
    }
}
