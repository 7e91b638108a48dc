package settings;

/**
 * The user's toast setting; registered in the ServiceLocator.
 */
public interface ToastSettings {
    boolean isToastEnabled();
}
