/*
 * Posts a request to join a group for the current user, sending the client version in one
 * parameter map and the user id in the other.
 */
package app.sticker3;

import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.ResultCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import config.AppConfig;

import service.ServiceLocator;

public final class GroupJoinApi {
    public static final GroupJoinApi INSTANCE = new GroupJoinApi();

    public static final void joinGroup(ResultCallback callback) {
        Map params = new LinkedHashMap();
        params.put("client_ver", ((AppConfig)ServiceLocator.get(AppConfig.class)).getClientVersion());
        Map userParams = new LinkedHashMap();
        userParams.put("userId", UserCenter.getInstance().getUserId());
        // Without a callback, no request is sent at all.
        if (callback != null) {
            HttpApiHelper.post("/r/g/groups/waGroup/join", params, userParams, null, false, 0L, callback);
        }

    }

    private GroupJoinApi() {
    }
}
