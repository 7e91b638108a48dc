/*
 * Recolors a bitmap with a gradient map. applyToning converts the pixels to gray, draws the
 * toning's color stops into a 1x256 gradient that serves as a lookup table, then replaces each
 * pixel's color with the entry at its gray level while keeping its alpha. The source bitmap is
 * only read, and a new ARGB_8888 bitmap is returned.
 */
package app.toning

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import com.bratelio.avatar.data.ToningColor

object ToningRenderer {

    private fun createGradientBitmap(colors: List<ToningColor.Color>): Bitmap {
        // A height of 256 gives one row per gray level from 0 to 255.
        val bitmap = Bitmap.createBitmap(1, 256, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Color.parseColor throws on a color string it cannot parse, and the offsets arrive sorted
        // from applyToning.
        val shader = LinearGradient(
            0f, 0f, 0f, 256f,
            colors.map { Color.parseColor(it.color) }.toIntArray(),
            colors.map { it.offset }.toFloatArray(),
            Shader.TileMode.CLAMP
        )
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.shader = shader
        }
        canvas.drawRect(0f, 0f, 1f, 256f, paint)
        return bitmap
    }

    private fun gradientToPixels(colors: List<ToningColor.Color>): IntArray {
        val map = createGradientBitmap(colors)
        val height = map.height
        val width = map.width
        val intArray = IntArray(height * width)
        // With a width of 1, the array index equals the row, so map[g] is the color for gray level
        // g.
        map.getPixels(intArray, 0, width, 0, 0, width, height)
        return intArray
    }
    private fun applyGradientMap(workBitmapArray: IntArray, map: IntArray): IntArray {
        val n = workBitmapArray.size
        for (i in 0 until n) {
            val original = workBitmapArray[i]
            val red = Color.red(original)
            val green = Color.green(original)
            val blue = Color.blue(original)
            val alpha = Color.alpha(original)
            // After toGrayscale the three channels are equal, so this averages to that gray value;
            // for example, 126 reads map[126].
            val sum = (maxChannel(red, green, blue) + minChannel(red, green, blue)) / 2
            workBitmapArray[i] = Color.argb(
                alpha,
                Color.red(map[sum]),
                Color.green(map[sum]),
                Color.blue(map[sum])
            )
        }
        return workBitmapArray
    }
    private fun toGrayscale(workBitmapArray: IntArray): IntArray {
        val n = workBitmapArray.size
        for (i in 0 until n) {
            val original = workBitmapArray[i]
            val r = Color.red(original)
            val g = Color.green(original)
            val b = Color.blue(original)
            val alpha = Color.alpha(original)
            // The weights sum to 1, so the result stays within 0..255; for example, (200, 100, 50)
            // gives 68 + 50 + 8 = 126.
            val luminosity = (0.34 * r + 0.5 * g + 0.16 * b).toInt()
            workBitmapArray[i] = Color.argb(alpha, luminosity, luminosity, luminosity)
        }
        return workBitmapArray
    }

    /**
     * Callers always pass three values, so values[0] is never out of range here.
     */
    private fun maxChannel(vararg values: Int): Int {
        var highest = values[0]
        for (it in values) {
            if (it > highest) {
                highest = it
            }
        }
        return highest
    }
    private fun minChannel(vararg values: Int): Int {
        var lowest = values[0]
        for (it in values) {
            if (it < lowest) {
                lowest = it
            }
        }
        return lowest
    }

    fun applyToning(source: Bitmap, toningColor: ToningColor): Bitmap {
        val colorsList = toningColor.colors
        if (colorsList.isEmpty()) return source
        // Stops are padded to cover 0 to 1; for example, red at 0.2 and blue at 0.7 become red at
        // 0, 0.2 and blue at 0.7, 1, so the darkest levels map to solid red.
        val sortedColors = colorsList.sortedWith(
            compareBy<ToningColor.Color> {
                it.offset
            }
        ).toMutableList()
        val first = sortedColors[0]
        val last = sortedColors[sortedColors.size - 1]
        if (first.offset > 0f) {
            sortedColors.add(0, first.copy(offset = 0f))
        }
        if (last.offset < 1f) {
            sortedColors.add(last.copy(offset = 1f))
        }
        val n = source.width
        val m = source.height
        val arr = IntArray(n * m)
        // The same array is changed in place by toGrayscale and applyGradientMap before it is
        // written to the result.
        source.getPixels(arr, 0, n, 0, 0, n, m)
        toGrayscale(arr)
        val map = gradientToPixels(sortedColors)
        applyGradientMap(arr, map)
        val result = Bitmap.createBitmap(n, m, Bitmap.Config.ARGB_8888)
        result.setPixels(arr, 0, n, 0, 0, n, m)
        return result
    }
}
