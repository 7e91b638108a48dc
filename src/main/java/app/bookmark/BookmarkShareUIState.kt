/*
 * Holds the values a bookmark share view shows, where only preview may be null.
 */
package app.bookmark

data class BookmarkShareUIState(
    val name: String,
    val count: Int,
    val userName: String,
    val shortId: String,
    val link: String,
    val preview: String?,
) {
}
