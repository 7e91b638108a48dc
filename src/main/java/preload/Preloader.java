package preload;

/**
 * The application's background preload after start. The app's data (remote config, packs, ads)
 * is loaded by the screens that show it (the splash loads the ads once consent allows), so the
 * start has nothing to preload ahead of them.
 */
public final class Preloader {

    private Preloader() {
    }

    public static void start(boolean background) {
    }
}
