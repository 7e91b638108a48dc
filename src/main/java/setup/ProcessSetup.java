package setup;

/**
 * The set-up shared by the FCM and other secondary processes, run after their initializers
 * (LiteCache, Firebase). Those initializers hold all that these processes need, so nothing is
 * left to do here.
 */
public final class ProcessSetup {

    private ProcessSetup() {
    }

    public static void apply() {
    }
}
