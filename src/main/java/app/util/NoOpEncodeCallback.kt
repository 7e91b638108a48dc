/*
 * Encoder callback that ignores every event, for calls that report no progress or errors.
 */
package app.util

import com.google.webp.libwebp

class NoOpEncodeCallback : libwebp.Callback {
    override fun onError(errorCode: Int) {
    }

    override fun onFinished() {
    }

    override fun onProcess(noframe: Int, frame: Int) {
    }

    override fun onStart() {
    }

}
