/*
 * Holds arbitrary items in insertion order and can empty them.
 */
package ad.manager

class SelectionSet {

    companion object

    private val items = LinkedHashSet<Any>()

    fun clear() {
        items.forEach { }
        items.clear()
    }
}
