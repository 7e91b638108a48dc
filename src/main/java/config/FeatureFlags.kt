package config

import app.pelrimex.ConfigLoader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import prefs.Prefs

/**
 * Remote-config values and debug switches. In debug mode a value stored under the same key in the
 * app's preferences (the debug screen writes them) overrides the remote one.
 */
class FeatureFlags private constructor() {

    companion object {
        @Volatile
        private var debug = false

        /** HTTP body logging (on in debug mode). */
        @JvmField
        val logging = FeatureFlag("debug_http_logging", FeatureFlag.OFF)

        /** The debug switches as a whole. */
        @JvmField
        val debugMode = FeatureFlag("debug_mode", FeatureFlag.OFF)

        @JvmStatic
        fun setDebug(enabled: Boolean) {
            debug = enabled
        }

        @JvmStatic
        fun isDebug(): Boolean = debug || Prefs.getInstance().getBoolean("debug_mode", false)

        /** The debug tools are reachable. */
        @JvmStatic
        fun isEnabled(): Boolean = isDebug()

        @JvmStatic
        fun isSignInEnabled(): Boolean = getFlag("sign_in_enabled") ?: (getString("sign_in_enabled") != "false")

        private fun override(key: String): String? {
            if (!isDebug() || !Prefs.getInstance().contains(key)) return null
            return Prefs.getInstance().getString(key, null)
        }

        private fun remote(rc: FirebaseRemoteConfig?, key: String): String =
            (rc ?: runCatching { FirebaseRemoteConfig.getInstance() }.getOrNull())?.getString(key) ?: ""

        /** The value of [key]: the debug override, else the remote value ("" when unset). */
        @JvmStatic
        fun getString(key: String): String = override(key) ?: remote(null, key)

        @JvmStatic
        fun getString(key: String, def: String?): String? = getString(key).ifEmpty { def }

        @JvmStatic
        fun getString(rc: FirebaseRemoteConfig?, key: String): String = override(key) ?: remote(rc, key)

        @JvmStatic
        fun getConfigString(rc: FirebaseRemoteConfig?, key: String): String = getString(rc, key)

        /** The value of [key], or null when it is unset. */
        @JvmStatic
        fun getStringOrNull(rc: FirebaseRemoteConfig?, key: String): String? = getString(rc, key).ifEmpty { null }

        /** A debug switch: null when not set. */
        @JvmStatic
        fun getFlag(key: String): Boolean? = override(key)?.let { it == "true" || it == "1" }

        @JvmStatic
        fun getDebugBoolean(key: String): Boolean? = getFlag(key)

        /** A debug number: null when not set or not a number. */
        @JvmStatic
        fun getLong(key: String): Long? = override(key)?.trim()?.toLongOrNull()
    }
}
