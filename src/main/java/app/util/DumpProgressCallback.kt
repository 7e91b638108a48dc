/*
 * Ignores every event but progress, writing each reported frame value into slot 0 of the caller's
 * array.
 */
package app.util

import com.google.webp.libwebp

class DumpProgressCallback(private val frameNo: IntArray) : libwebp.Callback {
    override fun onError(errorCode: Int) {
    }

    override fun onFinished() {
    }

    override fun onProcess(noframe: Int, frame: Int) {
        frameNo[0] = frame
    }

    override fun onStart() {
    }

}
