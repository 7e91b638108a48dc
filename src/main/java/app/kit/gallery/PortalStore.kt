package app.kit.gallery

object PortalStore {
    /** A request to open the gallery again, with the portal it is opened from. */
    data class Portal(val portal: String?)

    /**
     * Read and cleared in onResume, so each pending request opens the gallery at most once.
     */
    @JvmField
    var pendingPortal: Portal? = null

    /** The store itself, for callers that reach it as `PortalStore.instance`. */
    @JvmStatic
    val instance: PortalStore
        get() = this

    fun setPendingPortal(portal: Portal?) {
        pendingPortal = portal
    }
}
