package app.util4

/** The receiver of ProviderKt's `provider()`; it holds nothing. */
object ProviderHost

/** The one Provider of the process, handed out by ProviderKt's `provider()`. */
class Provider private constructor() {
    companion object {
        private val instance = Provider()

        @JvmStatic
        fun getInstance(): Provider = instance
    }
}
