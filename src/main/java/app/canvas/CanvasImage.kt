/*
 * Holds integer x, y and z coordinates together with an optional bitmap that can be replaced after
 * construction.
 */
package app.canvas

import android.graphics.Bitmap

data class CanvasImage(val x: Int, val y: Int, val z: Int, var bitmap: Bitmap? = null)
