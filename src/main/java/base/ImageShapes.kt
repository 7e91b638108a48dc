package base

/** The shapes an image request can clip its image to (the engine checks for [CircleShape] and [RoundShape]). */
object ImageShapes {
    private val NONE: BaseObject = object : BaseObject() {}

    /** No clipping. */
    @JvmStatic
    fun default(): BaseObject = NONE
}

/** Clips the image to a circle. */
class CircleShape : BaseObject()

/** Rounds the corners ([radius] in dp) of the top and/or bottom edge, with an optional border. */
class RoundShape(
    val radius: Float,
    val borderWidth: Int = 0,
    val borderColor: Int = 0,
    val topCorners: Boolean = true,
    val bottomCorners: Boolean = true
) : BaseObject()
