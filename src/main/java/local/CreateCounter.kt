package local

import prefs.Prefs

/**
 * Persisted counts of what the user created; sign-out starts them again from zero.
 */
object CreateCounter {

    enum class Type {
        CreatePack, CreateSticker;

        fun reset() {
            Prefs.getInstance().remove("create_counter_$name")
        }
    }
}
