package login;

/** Told when a login or profile step finishes, with a tag naming it (UPDATE_USER_INFO, LOGIN_RETURN_MINE_TAG). */
public interface LoginCallback {

    default void onResult(String tag) {
        onLoginResult(tag);
    }

    default void onLoginResult(String tag) {
    }
}
