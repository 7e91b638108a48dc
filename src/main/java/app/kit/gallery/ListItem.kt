package app.kit.gallery

/**
 * Wraps any item with a view type and an optional index (its place in the page set, used to
 * place feed ads).
 */
open class ListItem(
        val item: Any,
        val type: Int,
        val index: Int? = null
) {

    fun matchesType(targetType: Int): Boolean {
        return type == targetType
    }

    companion object
}
