/*
 * Keeps this device's follow and report lists as value sets in Prefs, under "follow_users" and
 * "report_user_ids". Follow changes are also sent through UserApi. The follow methods toggle: the
 * local set decides whether the call is a follow or an unfollow. The set is then updated, the
 * matching UserApi call is made, and a click event is logged with the portal. isFollowing and
 * isFollowingId read only that local set.
 */
package app.sticker6;

import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;

import app.util.StringUtils;
import events.Analytics;
import app.sticker3.UserApi;
import logging.Logger;
import prefs.Prefs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class FollowHelper {
    /**
     * Calling this for a user who is already followed unfollows them. A null user or empty id does
     * nothing and logs no event.
     */
    public static void followUser(User user, String portal) {
        if (user == null || StringUtils.isEmpty(user.getId())) {
            return;
        }

        Logger.log("UserHelper", "user=>" + UserCenter.getInstance().getUserId() + " follow user=" + user.getId());
        String action;
        if (!isFollowing(user)) {
            // Prefs is updated before UserApi is called, so isFollowing reports the new state as
            // soon as this method returns.
            Prefs.getInstance().addValue("follow_users", user.getId());
            UserApi.followUser(user.getId());
            action = "Follow";
        } else {
            Prefs.getInstance().removeValue("follow_users", user.getId());
            UserApi.unfollowUser(user.getId());
            action = "UnFollow";
        }

        HashMap<String, String> props = new HashMap<>();
        props.put("portal", portal);
        // Produces the event name "User_Follow_Click" or "User_UnFollow_Click".
        Analytics.logEventWithParams("User_" + action + "_Click", props);
    }

    /**
     * Same toggle as followUser but keyed by the raw id; both methods share "follow_users", so
     * they always agree.
     */
    public static void followUserById(String userId, String portal) {
        if (StringUtils.isEmpty(userId)) {
            return;
        }

        Logger.log("UserHelper", "user=>" + UserCenter.getInstance().getUserId() + " follow user=" + userId);
        String action;
        if (!isFollowingId(userId)) {
            Prefs.getInstance().addValue("follow_users", userId);
            UserApi.followUser(userId);
            action = "Follow";
        } else {
            Prefs.getInstance().removeValue("follow_users", userId);
            UserApi.unfollowUser(userId);
            action = "UnFollow";
        }

        HashMap<String, String> props = new HashMap<>();
        props.put("portal", portal);
        Analytics.logEventWithParams("User_" + action + "_Click", props);
    }

    public static boolean isFollowing(User user) {
        if (user == null || StringUtils.isEmpty(user.getId())) {
            return false;
        }
        return Prefs.getInstance().containsValue("follow_users", user.getId());
    }

    public static boolean isFollowingId(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        return Prefs.getInstance().containsValue("follow_users", userId);
    }

    /**
     * Records the report locally only; returns false only when the id is empty.
     */
    public static boolean reportUser(String userId) {
        if (StringUtils.isEmpty(userId)) return false;
        Prefs.getInstance().addValue("report_user_ids", userId);
        return true;
    }

    /**
     * Wraps the Prefs array in a fixed-size, raw-typed list.
     */
    public static List getReportedUserIds() {
        return Arrays.asList(Prefs.getInstance().getValues("report_user_ids"));
    }
}
