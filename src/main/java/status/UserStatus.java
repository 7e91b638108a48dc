package status;

import com.calrolin.common.data.JsonModels;
import com.calrolin.uc.User;

import prefs.Prefs;

/**
 * The signed-in user's membership, as the server names it in the user's proType (the stored user,
 * Prefs "user_info"). No proType means none of them.
 */
public final class UserStatus {

    private UserStatus() {
    }

    private static boolean is(String type) {
        User user = JsonModels.createModel(Prefs.getInstance().getString("user_info", ""), User.class);
        return user != null && type.equalsIgnoreCase(user.getProType());
    }

    public static boolean isPromoted() {
        return is("promoted");
    }

    public static boolean isVip() {
        return is("vip");
    }

    public static boolean isTrial() {
        return is("trial");
    }

    public static boolean isGuest() {
        return is("guest");
    }

    public static boolean isBanned() {
        return is("banned");
    }

    public static boolean isLimited() {
        return is("limited");
    }
}
