package app.kit.gallery

/**
 * Wraps any item with a view type and an optional extra int.
 */
open class ListItem(
        private val item: Any,
        private val type: Int,
        private val extra: Int? = null
) {

    fun getItem(): Any {
        return item
    }

    fun getType(): Int {
        return type
    }

    fun getExtra(): Int? {
        return extra
    }

    fun matchesType(targetType: Int): Boolean {
        return type == targetType
    }

    companion object
}
