/*
 * Static client for the remote user service. Each call builds a client_ver header plus a path map
 * of user ids, issues a PUT, POST, GET or DELETE through HttpApiHelper, and reacts in a
 * ResultCallback. The follow, designer and sync calls return at once and only log or store the
 * outcome; fetchUserInfo, fetchUserInfoWithOptions and eraseUserData block on a one-shot
 * SyncWaiter until the callback releases it. Registration shares state across runs through the
 * syncing flag and Prefs keys: user_synced, key_user_existed, synced_device_id and sync_user_id.
 * Whether a run updates or creates the user depends on key_user_existed, which is set by a
 * successful sync and cleared by a -404 reply.
 */
package app.sticker3;

import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.JsonModels;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.libs.stickerpackuser.R;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;

import app.sticker5.UserPushState;
import app.util.StringUtils;
import app.util.SyncWaiter;

import config.AppConfig;
import core.AppContext;
import events.Analytics;
import logging.Logger;
import login.LoginCallback;
import prefs.Prefs;
import service.ServiceLocator;
import status.UserStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Declares only static members; being abstract it cannot be instantiated directly.
 */
public abstract class UserApi {
    private static final String TAG = "Api.Http.User";

    /**
     * Process-wide guard so only one registration sync claims the slot at a time. It is set by
     * compareAndSet in registUserWithCallback and cleared when syncCallback receives a response.
     */
    private static final AtomicBoolean syncing = new AtomicBoolean(false);

    static AtomicBoolean getSyncing() {
        return syncing;
    }

    /**
     * Returns false for every field and class, so this strategy itself excludes nothing and any
     * skipping is left to Gson's own rules.
     */
    static class SafeStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return false;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    /**
     * Builds a fresh Gson with SafeStrategy on each call and hands the JSON text to JsonModels to
     * produce a User.
     */
    public static User parseUser(String content) {
        return JsonModels.createModel(content, User.class, new GsonBuilder().setExclusionStrategies(new SafeStrategy()).create());
    }

    /**
     * Fire-and-forget PUT that makes the signed-in user (taken from UserCenter for the userId
     * slot) follow userId; the outcome is only logged.
     */
    public static void followUser(String userId) {
        Logger.info(TAG, "followUser: id=" + userId);
        String selfId = UserCenter.getInstance().getUserId();
        Map<String, Object> headers = new LinkedHashMap<>();
        headers.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());
        Map<String, Object> paths = new HashMap<>();
        paths.put("userId", selfId);
        paths.put("followId", userId);
        HttpApiHelper.put("/r/u/users/{userId}/follow/{followId}", headers, Collections.emptyMap(), paths, false, 0, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Logger.info(TAG, "follow user success");
            }

            @Override
            public void onError(Result result) {
                Logger.warn(TAG, "follow user failed: " + result.getMsg());
            }
        });
    }

    /**
     * Chooses the public profile route when show is true, otherwise the full user route; both keep
     * the {userId} placeholder for the path map.
     */
    private static String userPath(boolean show) {
        if (show) {
            return "/r/u/users/{userId}/public";
        } else {
            return "/r/u/users/{userId}";
        }
    }

    /**
     * Sends the current user on a background task: PUT to update when synced is true, POST to
     * create otherwise. Any exception in execute reaches callback(Exception) and is only logged,
     * so the caller's callback is then never invoked.
     */
    public static void syncUserInfo(final boolean synced, final ResultCallback callback) {
        Logger.info(TAG, "handleUserInfoRequest start");
        ThreadUtils.runTask(new ThreadUtils.TaskCallback() {
            @Override
            public void callback(Exception exception) {
                Logger.exception(TAG, exception);
            }

            @Override
            public void execute() {
                User user = UserCenter.getInstance().getCurrentUser();
                UserCenter.getInstance().fillUserLocale(user);
                // The locale is filled before conversion so the map carries it, and the app code
                // is added on top of the user's own fields.
                Map<String, Object> map = User.convertMap(user);
                map.put("app", AppContext.get().getString(R.string.app_code));
                Map<String, Object> headers = new LinkedHashMap<>();
                headers.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());
                if (synced) {
                    HttpApiHelper.put("/r/u/users/{userId}", headers, map, Collections.singletonMap("userId", user.getId()), false, 0, callback);
                } else {
                    HttpApiHelper.post("/r/u/users", headers, map, Collections.singletonMap("userId", user.getId()), false, 0, callback);
                }
                // sync_user_id is written as soon as the request is issued, not when it succeeds,
                // so it reflects the last attempted user.
                Prefs.getInstance().put("sync_user_id", UserCenter.getInstance().getUserId());
                Analytics.logEvent("User_Sync_Start");
            }
        });
    }

    /**
     * Issues a GET and blocks on a waiter of count 1 until onSuccess or onError releases it or the
     * timeout passes. The holder is filled only on success, so an error or timeout returns
     * whatever the holder held before, not a parsed user.
     */
    public static User fetchUserInfo(String id, boolean isPublic, long timeOut) {
        final SyncWaiter.BlockingWaiter waiter = SyncWaiter.createBlockingWaiter(1);
        final SyncWaiter.ResultHolder<User> holder = new SyncWaiter.ResultHolder<>();
        String url = userPath(isPublic);
        Map<String, Object> headers = new LinkedHashMap<>();
        headers.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());
        HttpApiHelper.get(url, headers, Collections.singletonMap("userId", id), true, 0, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                holder.set(parseUser(result.getContent()));
                waiter.release();
            }

            @Override
            public void onError(Result result) {
                Logger.error(TAG, "loadOnlineStickerInfo: " + result.getMsg());
                waiter.release();
            }
        });
        // With timeOut of zero or less there is no wait: the method returns the holder's value at
        // once, which is filled only if the callback has already run.
        if (timeOut > 0) {
            waiter.await(timeOut);
        }
        return holder.get();
    }

    /**
     * Sends the same GET to the same route as fetchUserInfo and uses the same waiter and holder
     * logic, so it has the same timeout and error results.
     */
    public static User fetchUserInfoWithOptions(String id, boolean isPublic, boolean needRole, long timeOut) {
        final SyncWaiter.BlockingWaiter waiter = SyncWaiter.createBlockingWaiter(1);
        final SyncWaiter.ResultHolder<User> holder = new SyncWaiter.ResultHolder<>();
        String url = userPath(isPublic);
        Map<String, Object> headers = new LinkedHashMap<>();
        headers.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());
        HttpApiHelper.get(url, headers, Collections.singletonMap("userId", id), true, 0, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                holder.set(parseUser(result.getContent()));
                waiter.release();
            }

            @Override
            public void onError(Result result) {
                Logger.error(TAG, "loadOnlineStickerInfo: " + result.getMsg());
                waiter.release();
            }
        });
        if (timeOut > 0) {
            waiter.await(timeOut);
        }
        return holder.get();
    }

    /**
     * Deletes the signed-in user's record and blocks the caller until the reply arrives or the
     * wait limit passes; success and failure are both only logged.
     */
    public static void eraseUserData() {
        final SyncWaiter.BlockingWaiter waiter = SyncWaiter.createBlockingWaiter(1);
        Map<String, Object> headers = new HashMap<>();
        headers.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());
        Map<String, Object> paths = new HashMap<>();
        paths.put("userId", UserCenter.getInstance().getUserId());
        HttpApiHelper.delete("/r/u/users/{userId}", headers, paths, new ResultCallback() {
            @Override
            public void onError(Result result) {
                Logger.info(TAG, "eraseUserData -- onFailed -- " + result.toJson());
                waiter.release();
            }

            @Override
            public void onSuccess(Result result) {
                Logger.info(TAG, "eraseUserData -- Success -- " + result.getContent() + "--" + result.toJson());
                waiter.release();
            }
        });
        // The wait is bounded at 10000 on the waiter, so the method returns even if no reply ever
        // comes.
        waiter.await(10000);
    }

    /**
     * Does nothing when both names are empty. Otherwise only the non-empty names go into the body,
     * e.g. fbName "a" with insName "" sends just {fbName: "a"}.
     */
    public static void setDesignerInfo(String fbName, String insName) {
        if (StringUtils.isEmpty(fbName) && StringUtils.isEmpty(insName)) {
            return;
        }
        Logger.info(TAG, "setDesignerInfo: fbName=" + fbName + " insName=" + insName);
        String selfId = UserCenter.getInstance().getUserId();
        Map<String, Object> bodys = new HashMap<>();
        if (!StringUtils.isEmpty(fbName)) {
            bodys.put("fbName", fbName);
        }
        if (!StringUtils.isEmpty(insName)) {
            bodys.put("insName", insName);
        }

        Map<String, Object> headers = new LinkedHashMap<>();
        headers.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());
        HttpApiHelper.put("/r/u/users/{userId}/designer", headers, bodys, Collections.singletonMap("userId", selfId), false, 0, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Logger.info(TAG, "setDesignerInfo success");
            }

            @Override
            public void onError(Result result) {
                Logger.info(TAG, "setDesignerInfo fail:" + result.getMsg());
            }
        });
    }

    /**
     * Convenience entry with no LoginCallback, so the successful sync notifies no one.
     */
    public static void registUser(boolean ignoreFirst) {
        registUserWithCallback(ignoreFirst, null);
    }

    /**
     * Runs on the "User.Regist" named task. Every exception inside is logged, so an early
     * failure simply ends this attempt.
     */
    public static void registUserWithCallback(boolean ignoreFirst, LoginCallback callback) {
        ThreadUtils.runNamedTask(new ThreadUtils.NamedTask("User.Regist") {
            @Override
            public void run() {
                Logger.info(TAG, "registUser force=" + ignoreFirst);
                boolean claimed = false;
                try {
                    // The caller's flag is the starting point; a changed device id below can raise
                    // it to true but nothing lowers it.
                    boolean force = ignoreFirst;
                    String deviceId = Prefs.getInstance().getString("device_id");
                    String oldDeviceId = Prefs.getInstance().getString("synced_device_id");
                    //deviceId是否改变，用来强制sync
                    if (!StringUtils.isEmpty(deviceId) && !StringUtils.equals(deviceId, "null") && !StringUtils.equals(deviceId, oldDeviceId)) {
                        Logger.info(TAG, "registUser force sync fcm token");
                        force = true;
                    }
                    Logger.info(TAG, "registUser force=" + force);

                    //检查是否本地是否有缓存
                    boolean synced = Prefs.getInstance().getBoolean("user_synced", false);
                    // Skips the run only when not forced and the cached user_synced flag is still
                    // true.
                    if (!force && synced) {
                        return;
                    }

                    //user id为fake_id就不要同步
                    User user = UserCenter.getInstance().getCurrentUser();
                    if (StringUtils.equals(user.getId(), "fake_id")) {
                        return;
                    }

                    final User _user = user;
                    // True if the user has any one of the listed statuses; it decides both the
                    // guard bypass and whether push_permission is sent.
                    final boolean isPro = UserStatus.isPromoted() || UserStatus.isVip() || UserStatus.isTrial() || UserStatus.isGuest() || UserStatus.isBanned() || UserStatus.isLimited();

                    // 并发同步控制，可能会取消同步流程
                    if (isPro && ignoreFirst) {
                        Logger.info(TAG, "skip sRegisting!");
                    } else if (!getSyncing().compareAndSet(false, true)) {
                        return;
                    }
                    // claimed is true exactly when this run took the guard, and the catch block
                    // uses it to release the guard.
                    claimed = !(isPro && ignoreFirst);
                    Logger.info(TAG, "userInfo syncing...");
                    FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                    // Set Photo url before syncing user info

                    if (firebaseUser != null && firebaseUser.getPhotoUrl() != null && !TextUtils.isEmpty(firebaseUser.getPhotoUrl().toString())) {
                        user.setPhotoUrl(firebaseUser.getPhotoUrl().toString());
                    }
                    UserCenter.getInstance().fillUserLocale(user);

                    final Map<String, Object> map = User.convertMap(user);
                    // The token is read before "app" is added and kept for onSuccess, which stores
                    // it as synced_device_id.
                    final Object token = map.get("token");
                    map.put("app", AppContext.get().getString(R.string.app_code));
                    // Records the current notification permission both in the request and as the
                    // last uploaded state.
                    if (isPro) {
                        boolean grant = NotificationManagerCompat.from(AppContext.get()).areNotificationsEnabled();
                        int state = UserPushState.boolToInt(grant);
                        map.put("push_permission", state);
                        UserPushState.saveLastUploadState(state);
                    }

                    Logger.info(TAG, "sync userId=" + user.getId() + "; groupId=" + user.getGroupId());
                    // Both outcomes clear the syncing flag, so the next registration can claim it
                    // once a reply arrives.
                    ResultCallback syncCallback = new ResultCallback() {
                        @Override
                        public void onError(Result result) {
                            getSyncing().set(false);
                            // A -404 reply clears key_user_existed, so the next attempt creates
                            // the user with POST, and clears user_synced, so that attempt is not
                            // skipped.
                            if (result.getCode() == -404) {
                                Prefs.getInstance().put("key_user_existed", false);
                                Prefs.getInstance().put("user_synced", false);
                                Analytics.logEvent("Base_User_Sync_NotFound");
                            }
                        }

                        @Override
                        public void onSuccess(Result result) {
                            getSyncing().set(false);
                            if (token instanceof String) {
                                Prefs.getInstance().put("synced_device_id", token);
                            }
                            // If the reply does not parse to a user, only the flag reset and token
                            // save above take effect.
                            User remote = parseUser(result.getContent());
                            if (remote == null) {
                                return;
                            }
                            Prefs.getInstance().put("key_user_existed", true);
                            if (remote.getGroupId() != null) {
                                Prefs.getInstance().put("remote_user_group_id", remote.getGroupId());
                            }
                            if (remote.getGroup() != null) {
                                UserCenter.getInstance().updateGroup(remote.getGroup());
                            }
                            Analytics.logEvent("Base_User_Sync_Succ");
                            Prefs.getInstance().put("user_first_regist", false);

                            // Merge rules: the role always comes from the server, contentLang only
                            // when the server value is above 0, and snsInfo only when the local
                            // one is null.
                            _user.setRole(remote.getRole());
                            if (remote.getContentLang() > 0) {
                                _user.setContentLang(remote.getContentLang());
                            }
                            if (_user.getSnsInfo() == null) {
                                _user.setSnsInfo(remote.getSnsInfo());
                            }

                            UserCenter.getInstance().setUser(false, _user);
                            // user_synced is stored with an expiry of 3600 * 24; once it expires,
                            // the cached check stops skipping and a later call syncs again.
                            Prefs.getInstance().putExpiring("user_synced", 3600 * 24, true);

                            // The callback, when given, runs only after a successful sync.
                            if (callback != null) {
                                callback.onResult("LOGIN_RETURN_MINE_TAG");
                            }
                        }
                    };
                    Map<String, Object> headers = new LinkedHashMap<>();
                    headers.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());

                    // A user already known to exist is updated with PUT on its id; otherwise a
                    // POST creates it. The ExistedUser event fires when the current id differs
                    // from the last recorded sync_user_id.
                    if (Prefs.getInstance().getBoolean("key_user_existed", false)) {
                        HttpApiHelper.put("/r/u/users/{userId}", headers, map, Collections.singletonMap("userId", user.getId()), false, 0, syncCallback);
                        //用户切换了
                        if (!StringUtils.equals(UserCenter.getInstance().getUserId(), Prefs.getInstance().getString("sync_user_id"))) {
                            Analytics.logEvent("Base_User_Sync_ExistedUser");
                        }
                    } else {
                        HttpApiHelper.post("/r/u/users", headers, map, null, false, 0, syncCallback);
                    }

                    // From here the request is in flight and syncCallback owns the guard, so a
                    // later exception in this block must not release it.
                    claimed = false;
                    Prefs.getInstance().put("sync_user_id", UserCenter.getInstance().getUserId());
                    Analytics.logEvent("User_Sync_Start");
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                    // Releases the guard only if this run took it and failed before the request
                    // went out; otherwise a failed run would leave the flag set and every later
                    // sync would return early.
                    if (claimed) {
                        getSyncing().set(false);
                    }
                }
            }
        });
    }

    /**
     * Mirror of followUser using DELETE on the same path. The outcome is only logged.
     */
    public static void unfollowUser(String userId) {
        Logger.info(TAG, "unfollowUser: id=" + userId);
        String selfId = UserCenter.getInstance().getUserId();
        Map<String, Object> headers = new LinkedHashMap<>();
        headers.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());
        Map<String, Object> paths = new HashMap<>();
        paths.put("userId", selfId);
        paths.put("followId", userId);
        // No body is sent; both ids travel in the path map.
        HttpApiHelper.delete("/r/u/users/{userId}/follow/{followId}", headers, null, paths, false, 0, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                Logger.info(TAG, "unfollow user success");
            }

            @Override
            public void onError(Result result) {
                Logger.warn(TAG, "unfollow user failed: " + result.getMsg());
            }
        });
    }
}
