/*
 * Immutable width, height and text triple, built through create or ofWidth. An omitted height
 * defaults to 0 and omitted text to an empty string, and empty returns one shared zero-size
 * instance.
 */
package app.picker.model

class TextPlaceholder private constructor(
    val width: Int,
    val height: Int,
    val text: String
) {
    companion object {
        private val EMPTY: TextPlaceholder = TextPlaceholder(0, 0, "")

        @JvmStatic
        fun ofWidth(width: Int): TextPlaceholder = create(width)

        fun create(width: Int, height: Int = 0, textPlaceHolder: String = ""): TextPlaceholder =
            TextPlaceholder(width, height, textPlaceHolder)

        @JvmStatic
        val empty: TextPlaceholder
            get() = EMPTY
    }
}
