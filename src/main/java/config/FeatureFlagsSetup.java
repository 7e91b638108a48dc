package config;

/**
 * Sets up {@link FeatureFlags} when remote config starts.
 */
public final class FeatureFlagsSetup {

    private FeatureFlagsSetup() {
    }

    public static void init(boolean debugMode) {
        FeatureFlags.setDebug(debugMode);
    }
}
