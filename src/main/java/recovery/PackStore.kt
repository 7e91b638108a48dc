package recovery

/** Hears the recovery dialog: created, its button (true when the action was handled), dismissed. */
interface PackStore {
    fun onCreated() {}

    fun onAction(actionUrl: String?): Boolean = false

    fun onDismiss() {}
}
