package app.gallery.permission

/** Access to the photo library: all photos, only the photos the user picked (Android 14+), or none. */
enum class PermissionState {
    GRANTED_ALL,
    GRANTED_PART,
    DENIED,
}
