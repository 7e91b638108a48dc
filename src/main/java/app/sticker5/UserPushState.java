/*
 * Tracks whether the push-notification permission has changed since its state was last uploaded.
 * The last uploaded state is kept in preferences as an int, and isPushStateChanged compares it
 * with the system's current notification setting converted by boolToInt. Reads and writes of the
 * stored value synchronize on INSTANCE.
 */
package app.sticker5;

import android.annotation.SuppressLint;

import androidx.core.app.NotificationManagerCompat;

import core.AppContext;

import logging.Logger;

import prefs.Prefs;

/**
 * 用户push状态跟踪
 */
@SuppressLint("MissingPermission")
public final class UserPushState {

    public static final UserPushState INSTANCE = new UserPushState();

    /**
     * 上一次的状态
     */
    private static final String USER_PUSH_LAST_STATE_KEY = "USER_PUSH_LAST_STATE_KEY";

    public static final int INIT_STATE = -1;
    public static final int PUSH_ON = 1;

    /**
     * 获取上一次上传的用户推送状态
     *
     * @return INIT_STATE      没有值
     * PUSH_ON         push 权限打开
     * 0               push 权限关闭
     */
    public static final int getLastUploadState() {
        int searchUserPushPreStatus;
        // Locks on the same INSTANCE monitor as saveLastUploadState, so a read never overlaps a
        // write made through this class.
        synchronized (INSTANCE) {
            searchUserPushPreStatus = Prefs.getInstance().getInt(USER_PUSH_LAST_STATE_KEY, INIT_STATE);
        }
        return searchUserPushPreStatus;
    }

    public static final boolean hasNoLastState() {
        return getLastUploadState() == INIT_STATE;
    }


    /**
     * 比较当前push状态与上一次上传的状态
     *
     * @return pushLastState != pushState
     */
    public static final boolean isPushStateChanged() {
        boolean pushEnabled = NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
        int loastUploadState = getLastUploadState();
        int curPushState = boolToInt(pushEnabled);
        Logger.info("UserPushState", "pushEnable = " + pushEnabled + " loastUploadState = " + loastUploadState + " curPushState = " + curPushState);
        // If nothing was ever saved, the stored value is -1, which never equals 0 or 1, so the
        // result is true until a state has been saved.
        return loastUploadState != curPushState;
    }

    /**
     * 转换数字映射
     */
    public static final int boolToInt(boolean pushState) {
        // Only two values are ever produced, 1 and 0, so INIT_STATE can never match a current
        // state.
        return pushState ? PUSH_ON : 0;
    }

    /**
     * 保存用户上传状态
     */
    public static final void saveLastUploadState(int pushState) {
        synchronized (INSTANCE) {
            Prefs.getInstance().putInt(USER_PUSH_LAST_STATE_KEY, pushState);
        }
    }

    private UserPushState() {
    }
}
