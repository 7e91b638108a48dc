package config;

import app.pelrimex.ConfigLoader;

/**
 * The remote config as the login prompt scenes read it.
 */
public final class ConfigHolder {

    public static final ConfigLoader config = ConfigLoader.getInstance();

    private ConfigHolder() {
    }
}
