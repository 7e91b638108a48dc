/*
 * Receives numbered events from the bridge manager and passes them to a single registered
 * Listener. The bridge is registered once, when the object is first touched. onEvent then maps
 * code 2 to onOpen, 4 to onClose, 8 to onReset and 16 to onMessage.
 */
package app.bridge

import logging.Logger
import com.unity3d.player.bridge.AndroidUnity_BridgeManager
import com.unity3d.player.bridge.Bridge

object AndroidBridgeProxy {

    interface Listener {
        fun onOpen()
        fun onClose()
        fun onReset()
        fun onMessage(msg: String?)
    }

    private const val TAG = "Android_BridgeProxy"
    private var listener: Listener? = null
    /**
     * Callback handed to the manager; its return value reports whether the code was recognised.
     */
    private val bridge = Bridge { code, data -> onEvent(code, data) }

    init {
        AndroidUnity_BridgeManager.registerAndroid(bridge)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun removeListener(listener: Listener?) {
        // Clears only if that same instance is still registered, so removing an older listener
        // leaves a newer one in place.
        if (listener == this.listener) {
            this.listener = null
        }
    }

    private fun onEvent(code: Int, data: String): Boolean {
        Logger.debug(TAG, "onEvent : $code -> $data")
        when (code) {
            2 -> {
                listener?.onOpen()
                return true
            }
            4 -> {
                listener?.onClose()
                return true
            }
            8 -> {
                listener?.onReset()
                return true
            }
            16 -> {
                listener?.onMessage(data)
                return true
            }
        }
        // Known codes return true even when no listener is set; any other code returns false.
        return false
    }
}
