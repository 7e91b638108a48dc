/*
 * Looks up a string setting by key through ConfigLoader's page-entrance lookup.
 */
package app.callbacks

import app.pelrimex.ConfigLoader

object ConfigStore {
    fun getString(key: String, defaultValue: String): String {
        return ConfigLoader.getInstance().getPageEntrance(key, defaultValue)
    }
}
