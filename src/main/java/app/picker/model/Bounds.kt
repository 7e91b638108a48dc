/*
 * Immutable width and height pair, built through of(); default returns one shared instance sized
 * -99 by -99.
 */
package app.picker.model

class Bounds private constructor(
    val width: Int,
    val height: Int
) {
    companion object {
        @JvmStatic
        val default: Bounds
            get() = DEFAULT

        private val DEFAULT: Bounds = Bounds(-99, -99)
        private val MINIMUM: Bounds = Bounds(-999, -999)

        @JvmStatic
        fun of(width: Int, height: Int) = Bounds(width, height)
    }
}
