/*
 * Gives any View rounded corners, an optional solid or gradient stroke and an attribute-built
 * background. Construction installs an outline provider that clips the view to a rounded rect of
 * the current radius. The owning view calls loadAttributes while inflating, applyBackground to
 * install the built drawable, onSizeChanged from its size callback so the stroke rect and shader
 * match the new size, and drawStroke from its draw pass; drawing before any onSizeChanged strokes
 * an empty rect. The stroke fields, rect and paint are the state these calls share.
 */
package app.roundcorner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import com.calrolin.uikit.R

class RoundedViewHelper(
    private val view: View
) {
    private var radius = 0f
    private var strokeColor = 0
    private var strokeWidth = 0f
    private var gradientColors: String? = null
    /**
     * Orientation code 6 selects LEFT_RIGHT in GradientHelper's table.
     */
    private var gradientOrientation = 6
    private var elevation = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var background: Drawable? = null

    init {
        // Children and background are cut to the outline; the provider reads radius each time it
        // runs, which is why setRadius only needs to invalidate the outline.
        view.clipToOutline = true
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    view.height,
                    radius
                )
            }
        }
    }

    /**
     * Only stores the attribute value; nothing here applies it to the view.
     */
    fun getElevation() = elevation

    fun setRadius(radius: Float) {
        if (this.radius == radius) {
            return
        }
        this.radius = radius
        view.invalidateOutline()
        // The stroke's corner radius derives from radius, so a redraw is requested only when a
        // stroke is painted.
        if (strokeWidth > 0) {
            view.invalidate()
        }
    }

    fun loadAttributes(
        context: Context,
        attrs: AttributeSet?
    ) {
        if (attrs == null) {
            return
        }
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.CardViewLayout
        )
        radius = a.getDimension(
            R.styleable.CardViewLayout_cornerRadius,
            0f
        )
        strokeWidth = a.getDimension(
            R.styleable.CardViewLayout_strokeWidth,
            0f
        )
        strokeColor = a.getColor(
            R.styleable.CardViewLayout_strokeColor,
            0
        )
        gradientColors = a.getString(
            R.styleable.CardViewLayout_strokeGradientColors
        )
        gradientOrientation = a.getInt(
            R.styleable.CardViewLayout_strokeGradientOrientation,
            6
        )
        elevation = a.getFloat(
            R.styleable.CardViewLayout_elevation,
            0f
        )
        // These locals shadow the stroke fields of the same names; the background values go only
        // to createBackground, while the fields keep the stroke gradient settings.
        val background = a.getColor(
            R.styleable.CardViewLayout_backgroundColor,
            0
        )
        val gradientColors = a.getString(
            R.styleable.CardViewLayout_backgroundGradientColors
        )
        val gradientOrientation = a.getInt(
            R.styleable.CardViewLayout_backgroundGradientOrientation,
            6
        )
        val rippleColor = a.getColor(
            R.styleable.CardViewLayout_rippleColor,
            0
        )
        a.recycle()

        createBackground(
            background,
            gradientColors,
            gradientOrientation,
            rippleColor
        )

        // ViewGroups skip their own draw pass by default; turning drawing on lets the owner's draw
        // callback reach drawStroke.
        if (view is ViewGroup || strokeWidth > 0) {
            view.setWillNotDraw(false)
        }
        applyStroke()
    }

    private fun createBackground(
        color: Int?,
        gradientColors: String?,
        gradientOrientation: Int,
        rippleColor: Int?
    ) {
        background = BackgroundDrawableFactory.createDrawable(
            color,
            gradientColors,
            gradientOrientation,
            rippleColor
        )
    }

    private fun applyStroke() {
        if (strokeWidth > 0) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            // With a stroke gradient the paint color is left alone; updateGradient sets a shader
            // once the size is known.
            if (gradientColors.isNullOrEmpty()) {
                paint.setColor(strokeColor)
            }
        }
    }

    /**
     * Keeps the view's existing background when nothing was built, unless force is true, in which
     * case a null background clears it.
     */
    fun applyBackground(force: Boolean = false) {
        if (background != null || force) {
            view.background = background
        }
    }

    fun onSizeChanged(w: Int, h: Int) {
        if (strokeWidth > 0) {
            // A stroke is centered on its path, so insetting by half its width keeps it inside the
            // view: width 4 on a 100x60 view gives a rect from (2,2) to (98,58).
            val inset = strokeWidth / 2f
            rect.set(0f, 0f, w.toFloat(), h.toFloat())
            rect.inset(inset, inset)
            updateGradient()
        }
    }

    fun drawStroke(canvas: Canvas) {
        if (strokeWidth > 0) {
            // Reducing the radius by the same half width keeps the stroke's outer edge on the
            // clipped outline: radius 16 with width 4 draws at 14.
            canvas.drawRoundRect(
                rect,
                radius - strokeWidth / 2,
                radius - strokeWidth / 2,
                paint
            )
        }
    }

    private fun updateGradient() {
        if (!gradientColors.isNullOrEmpty()) {
            val colors = gradientColors!!
                .split(",")
                .map {
                    // Color.parseColor throws on a piece it cannot parse, and no catch surrounds
                    // this call.
                    Color.parseColor(it)
                }
                .toIntArray()
            val bounds = GradientHelper.createGradientRect(
                gradientOrientation,
                view
            )
            // Null positions spread the colors evenly along the line; CLAMP extends the end colors
            // beyond it.
            val shader = LinearGradient(
                bounds.left,
                bounds.top,
                bounds.right,
                bounds.bottom,
                colors,
                null,
                Shader.TileMode.CLAMP
            )
            paint.shader = shader
        }
    }
}
