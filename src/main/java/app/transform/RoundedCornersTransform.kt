/*
 * A Glide transformation that draws the source through a bitmap shader into a same-sized bitmap
 * taken from the pool. It rounds all four corners, then paints plain strips over the top or bottom
 * edge to square the corners that should stay sharp. An optional stroke is drawn inset by half its
 * width so it lies fully inside the image. The cache key includes every setting, so instances with
 * different settings are cached separately.
 */
package app.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rounds the corners of a bitmap by [radius] px: the top corners when [topCorners], the bottom
 * ones when [bottomCorners]; draws a border of [borderWidth] px in [borderColor] when it is set.
 */
class RoundedCornersTransform(
    context: Context,
    private val radius: Int,
    private val borderWidth: Int,
    private val borderColor: Int,
    private val topCorners: Boolean,
    private val bottomCorners: Boolean
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The output keeps the source's size, and outWidth and outHeight are not used.
        val out = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val rect = RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat())
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = radius.toFloat()
        canvas.drawRoundRect(rect, r, r, paint)
        // Square off the corners that stay sharp.
        if (!topCorners) canvas.drawRect(0f, 0f, rect.right, r, paint)
        if (!bottomCorners) canvas.drawRect(0f, rect.bottom - r, rect.right, rect.bottom, paint)
        if (borderWidth > 0) {
            val border = Paint(Paint.ANTI_ALIAS_FLAG)
            border.style = Paint.Style.STROKE
            border.strokeWidth = borderWidth.toFloat()
            border.color = borderColor
            val half = borderWidth / 2f
            // A 4 px border is drawn on a rectangle inset by 2 px, so the stroke's outer edge
            // meets the bitmap's edge.
            canvas.drawRoundRect(RectF(half, half, rect.right - half, rect.bottom - half), r, r, border)
        }
        return out
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(
            "${javaClass.name}:$radius:$borderWidth:$borderColor:$topCorners:$bottomCorners"
                .toByteArray(Charsets.UTF_8)
        )
    }
}
