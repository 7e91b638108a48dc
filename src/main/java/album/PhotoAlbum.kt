package album

/** A gallery album (MediaStore bucket) that can become a pack: its bucket id and display name. */
data class PhotoAlbum(val id: String, val name: String)
