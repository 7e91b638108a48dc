/*
 * Records a WebView as a series of bitmaps and encodes them into an animated WebP. start() moves
 * the state from ready to recording and calls captureFrame, which re-posts itself on the WebView
 * about every 50 ms and reports progress until the elapsed time passes maxDuration, then calls
 * stop(). stop() switches to encoding and, on the IO dispatcher, scales each frame onto a square
 * file in a per-instance cache folder, encodes them with libwebp and reports onFinished with
 * status 0 (success), 1 (too short), 2 (no frames written) or 3 (exception). The state, frame list
 * and timestamps are shared between the posted callbacks and the IO coroutine, and reset() is
 * needed before recording again after a successful run.
 */
package com.bratelio.sticker.moudle.maker.obtenia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.webkit.WebView
import androidx.core.view.drawToBitmap
import androidx.lifecycle.LifecycleCoroutineScope
import app.util.BitmapLoader
import app.util.BitmapUtils
import app.util.NoOpEncodeCallback
import app.util.UuidUtils
import app.util.ViewUtils
import core.AppContext
import com.google.webp.libwebp
import config.FeatureFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.Logger
import java.io.File
import java.io.FileOutputStream

class AnimTextPlayer(private val owner: LifecycleCoroutineScope?, private val webView: WebView) {

    /**
     * The getter is synchronized with the other synchronized methods, and only this class can
     * write the value.
     */
    @get:Synchronized
    var state: Int = STATE_READY
        private set
    private var startTime: Long = 0
    private var lastTime: Long = 0
    private var listener: Listener? = null
    /**
     * The random suffix gives each player its own folder, so two instances never write frames into
     * the same place.
     */
    private val cacheDir: File = File("${AppContext.getContext().cacheDir.absolutePath}/anim_text/cache_${UuidUtils.randomUuid()}")
    private val frames = mutableListOf<Bitmap?>()
    private val frameIntervalMs = 50L
    /**
     * Side length of the square export, read once from a feature flag and 512 when the flag is
     * absent.
     */
    private val SIZE by lazy { FeatureFlags.getLong("debug_obtenia_export_size")?.toInt() ?: 512 }

    interface Listener {
        fun onStarted()
        fun onProgress(progress: Float)
        fun onFinished(status: Int, data: ByteArray?)
    }

    companion object {
        const val STATE_READY = 0
        const val STATE_RECORDING = 1
        const val STATE_ENCODEING = 2
        const val STATE_FINISHED = 3
    }

    /**
     * Recordings shorter than this are rejected with status 1 instead of being encoded.
     */
    var minDuration = 1000L
        private set
    var maxDuration = 1500L
        private set

    init {
        BitmapUtils.ensureWebpLoaded()
    }

    @Synchronized
    private fun captureFrame() {
        // stop() changes the state, so a callback that is still posted ends here and the loop
        // stops.
        if (state != STATE_RECORDING) return
        val current = System.currentTimeMillis() - startTime
        (owner ?: MainScope()).launch(Dispatchers.Main) {
            // Progress is elapsed over maxDuration, e.g. 750 ms of 1500 gives 0.5, and the last
            // tick can go past 1.
            listener?.onProgress(current * 1.0f / maxDuration)
        }
        if (current > maxDuration) {
            stop()
            return
        }
        if (ViewUtils.isContextInvalid(webView.context)) return
        val captureStart = System.currentTimeMillis()
        // stop() uses lastTime minus startTime as the animation length, so it has to mark the last
        // captured frame.
        lastTime = System.currentTimeMillis()
        frames.add(webView.drawToBitmap())
        val captureEnd = System.currentTimeMillis()
        // A capture that took 30 ms gives a 20 ms wait, while one that took 45 ms is held at the
        // 10 ms floor.
        val waitTime = Math.max(frameIntervalMs - (captureEnd - captureStart), 10L)
        Logger.d("ObteniaRecord", "next time : $waitTime")
        webView.postDelayed({ captureFrame() }, waitTime)
    }

    @Synchronized
    fun reset() {
        state = STATE_READY
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    @Synchronized
    fun start() {
        if (state != STATE_READY) return
        state = STATE_RECORDING
        startTime = System.currentTimeMillis()
        // This keeps the duration near zero, below minDuration, until a capture overwrites it.
        lastTime = System.currentTimeMillis() + 1
        frames.clear()
        (owner ?: MainScope()).launch {
            listener?.onStarted()
        }
        captureFrame()
    }

    @Synchronized
    fun stop() {
        if (state != STATE_RECORDING) return
        // The state is set before the coroutine starts, so later captureFrame or stop calls return
        // early.
        state = STATE_ENCODEING
        // The size is read on the calling thread, before the work moves to IO.
        val size = SIZE
        (owner ?: MainScope()).launch(Dispatchers.IO) {
            val duration = lastTime - startTime
            // For example, a run that ends after 800 ms reports status 1 and returns to ready
            // without encoding.
            if (duration < minDuration) {
                launch(Dispatchers.Main) {
                    listener?.onFinished(1, null)
                }
                state = STATE_READY
                return@launch
            }
            val files = mutableListOf<String>()
            try {
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                state = STATE_ENCODEING
                // Every other written frame gets its alpha adjusted
                var reverse = false
                // reverse flips only when a file is written, so frames that fail to write do not
                // break the alternation.
                frames.forEach { bitmap ->
                    writeFrameOf(bitmap, reverse)?.let {
                        files.add(it)
                        reverse = !reverse
                    }
                }
                val progressCallback = NoOpEncodeCallback()
                val paths = files.toTypedArray()
                if (paths.isEmpty()) {
                    launch(Dispatchers.Main) {
                        listener?.onFinished(2, null)
                    }
                    state = STATE_READY
                    return@launch
                }
                // The file paths, the total duration and the square size go to the encoder at
                // quality 100.
                val data = libwebp.WebPEncodeAnim(
                    paths, duration.toInt(), size, size, 100f, progressCallback
                )
                val animData = BitmapLoader.processWebp(cacheDir.absolutePath, data, null, size, size, progressCallback)
                launch(Dispatchers.Main) {
                    listener?.onFinished(0, animData)
                }
                // Frames are recycled only on the success path, after the listener call has been
                // queued.
                frames.forEach {
                    try {
                        it?.recycle()
                    } catch (ignore: Exception) {
                    }
                }
                // FINISHED makes start() return early until reset() is called.
                state = STATE_FINISHED
            } catch (e: Exception) {
                e.printStackTrace()
                launch(Dispatchers.Main) {
                    listener?.onFinished(3, null)
                }
                state = STATE_READY
            } finally {
                // The per-frame files are deleted in every outcome.
                files.forEach { File(it).delete() }
            }
        }
    }

    /**
     * Stretches the frame onto a SIZE by SIZE canvas without keeping its aspect ratio, writes it
     * as a WebP file and returns its path, or null on any exception.
     */
    private fun writeFrameOf(bitmap: Bitmap?, reverse: Boolean): String? {
        bitmap ?: return null
        try {
            var resultBitmap = bitmap
            resultBitmap = adjustAlpha(resultBitmap, reverse)
            val exportBitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(exportBitmap)
            val target = Rect(0, 0, SIZE, SIZE)
            canvas.drawBitmap(resultBitmap, Rect(0, 0, resultBitmap.width, resultBitmap.height), target, null)
            val file = File(cacheDir, "${UuidUtils.randomUuidNoDashes()}.webp")
            FileOutputStream(file).use { exportBitmap.compress(Bitmap.CompressFormat.WEBP, 100, it) }
            // When reverse is false, this is the captured frame itself, so that frame is recycled
            // here.
            BitmapUtils.recycleBitmaps(resultBitmap)
            return file.absolutePath
        } catch (e: Exception) {
            return null
        }
    }

    // Shifts the alpha of the first non-transparent pixel by one and returns a copy
    private fun adjustAlpha(bitmap: Bitmap, reverse: Boolean ): Bitmap {
        if (!reverse) return bitmap
        val resultWidth = bitmap.width
        val resultHeight = bitmap.height
        val pixel = IntArray(resultWidth * resultHeight)
        bitmap.getPixels(pixel, 0, resultWidth, 0, 0, resultWidth, resultHeight)
        p@ for (i in pixel.indices) {
            if (pixel[i] ushr 24 == 0) continue
            var alpha = (pixel[i] ushr 24)
            // For example, 200 becomes 199 and 50 becomes 51, so the value stays between 1 and
            // 254.
            alpha = if (alpha > 127) alpha - 1 else alpha + 1
            alpha %= 255
            pixel[i] = alpha shl 24 or (pixel[i] and 0x00ffffff)
            break@p
        }
        // A new bitmap of the same size is built even though only one pixel changed.
        val resultBitmap = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888)
        resultBitmap.setPixels(pixel, 0, resultWidth, 0, 0, resultWidth, resultHeight)
        return resultBitmap
    }
}
