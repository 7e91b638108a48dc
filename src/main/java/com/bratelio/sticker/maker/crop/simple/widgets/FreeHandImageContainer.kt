/*
 * Keeps a mutable working copy of the source bitmap and three child views from
 * crop_simple_free_hand_tools: the image, a lasso and an eraser. A finished lasso stroke is mapped
 * into bitmap pixels and cut out into a new bitmap for the result listener. Eraser strokes are
 * painted with CLEAR straight into the working copy, so later cut-outs and getTransformedBitmap
 * include them. Only the current mode's tool is visible, and each mode change clears any lasso in
 * progress.
 */
package com.bratelio.sticker.maker.crop.simple.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.bratatec.FreeHandToolsBinding
import com.bratelio.sticker.maker.crop.simple.R
import editor.mode.EditMode

/**
 * The free-hand crop area: the image, a lasso that cuts out what it encloses, and an eraser that
 * clears what it passes over.
 */
class FreeHandImageContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = FreeHandToolsBinding.bind(
        LayoutInflater.from(context).inflate(R.layout.crop_simple_free_hand_tools, this, true)
    )
    private var working: Bitmap? = null
    private var mode = EditMode.NONE
    private var resultListener: ((Bitmap) -> Unit)? = null
    private var modeListener: ((EditMode) -> Unit)? = null
    /**
     * CLEAR makes the touched pixels transparent. Round caps and joins keep the erased stroke
     * smooth at its ends and corners.
     */
    private val eraserPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    init {
        binding.lassoView.onFingerUpCallback = { path, _ -> cutOut(path) }
        binding.eraserView.onPathUpdateListener = { path, _ -> erase(path) }
        // Each relayout of the image view can change its centring, so the eraser view is realigned
        // with it.
        binding.freeHandView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> syncEraser() }
        applyMode()
    }

    fun setResultBitmapChangeListener(listener: (Bitmap) -> Unit) {
        resultListener = listener
    }

    fun setModeChangeListener(listener: (EditMode) -> Unit) {
        modeListener = listener
    }

    fun setSourceBitmap(bitmap: Bitmap) {
        // The copy is mutable ARGB_8888 so erase can draw into it; the caller's bitmap is not
        // drawn on.
        val copy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        working = copy
        binding.freeHandView.setImageBitmap(copy)
        // The eraser view is sized to the bitmap, not to this view, which keeps its strokes in
        // bitmap pixels.
        binding.eraserView.layoutParams = LayoutParams(copy.width, copy.height, Gravity.TOP or Gravity.START)
        syncEraser()
        setMode(EditMode.NONE)
    }

    fun toggleLassoMode() = setMode(if (mode == EditMode.LASSO) EditMode.NONE else EditMode.LASSO)

    fun toggleRectangleMode() = setMode(if (mode == EditMode.ERASER) EditMode.NONE else EditMode.ERASER)

    fun resetSelection() {
        binding.lassoView.restartLasso()
    }

    /** The image as it stands now, with what the eraser cleared. */
    fun getTransformedBitmap(): Bitmap =
        working?.copy(Bitmap.Config.ARGB_8888, false) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    private fun setMode(newMode: EditMode) {
        mode = newMode
        applyMode()
        modeListener?.invoke(newMode)
    }

    private fun applyMode() {
        binding.lassoView.clearLasso()
        binding.lassoView.visibility = if (mode == EditMode.LASSO) View.VISIBLE else View.GONE
        binding.eraserView.visibility = if (mode == EditMode.ERASER) View.VISIBLE else View.GONE
        binding.eraserOverlay.visibility = binding.eraserView.visibility
    }

    private fun syncEraser() {
        binding.eraserView.syncWithImage(binding.freeHandView.getImageMatrixInfo())
    }

    /** Hands on a new bitmap holding only what the lasso encloses, cropped to it. */
    private fun cutOut(viewPath: Path) {
        val source = working ?: return
        val path = binding.freeHandView.toImagePath(viewPath)
        val bounds = RectF()
        path.computeBounds(bounds, true)
        // intersect both tests for overlap and clips bounds to the bitmap, so a lasso wholly
        // outside the image yields nothing.
        if (!bounds.intersect(0f, 0f, source.width.toFloat(), source.height.toFloat())) return
        val w = bounds.width().toInt()
        val h = bounds.height().toInt()
        // Bounds under one pixel wide or high truncate to 0 and are skipped, since createBitmap
        // rejects a zero size.
        if (w <= 0 || h <= 0) return
        val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // Shifting by the bounds' corner puts the clipped area at the result's origin. With bounds
        // from (40, 30) to (140, 90), the result is 100 by 60 and bitmap pixel (40, 30) lands at
        // (0, 0).
        canvas.translate(-bounds.left, -bounds.top)
        canvas.clipPath(path)
        canvas.drawBitmap(source, 0f, 0f, null)
        resultListener?.invoke(result)
    }

    /** The eraser's path is already in the bitmap's pixels (its view is laid over the image at the bitmap's size). */
    private fun erase(path: Path) {
        val target = working ?: return
        if (path.isEmpty) return
        val scale = binding.freeHandView.getImageMatrixInfo().scale
        // The stroke is 24 dp on screen, divided by the display scale to get bitmap pixels: at
        // density 2 and scale 0.5 it is 96 pixels wide.
        eraserPaint.strokeWidth = 24 * resources.displayMetrics.density / scale
        Canvas(target).drawPath(path, eraserPaint)
        binding.freeHandView.invalidate()
    }
}
