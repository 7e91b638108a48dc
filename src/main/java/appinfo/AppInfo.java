package appinfo;

/**
 * The app's identity as the device tracking post names it; registered in the ServiceLocator.
 */
public interface AppInfo {
    String getAppName();
}
