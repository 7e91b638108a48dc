package app.kit.gallery

object PortalStore {
    data class ReopenNGallery(val portal: String?)

    /**
     * Read and cleared in onResume, so each pending request opens the gallery at most once.
     */
    var pendingPortal: ReopenNGallery? = null
}
