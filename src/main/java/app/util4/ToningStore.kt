package app.util4

/** The process-wide toning store; its one caller (app.instance) only takes the instance. */
class ToningStore private constructor() {
    companion object {
        private val INSTANCE = ToningStore()

        @JvmStatic
        fun getInstance(): ToningStore = INSTANCE
    }
}
