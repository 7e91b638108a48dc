package camera;

/**
 * The last camera request of the gallery screens: 20001 while a photo is being taken with the
 * camera, -1 once its result has been read. One value under the names the screens use.
 */
public final class CameraState {

    public static int lastRequestCode = -1;

    private CameraState() {
    }

    public static int getState() {
        return lastRequestCode;
    }

    public static void setState(int state) {
        lastRequestCode = state;
    }

    public static int getRequestCode() {
        return lastRequestCode;
    }

    public static void setRequestCode(int requestCode) {
        lastRequestCode = requestCode;
    }

    public static int getSource() {
        return lastRequestCode;
    }

    public static void setSource(int source) {
        lastRequestCode = source;
    }
}
