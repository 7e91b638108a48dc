/*
 * Sends editor commands to the bridge returned by AndroidUnity_BridgeManager.getUnity(). Each
 * method logs, then either turns its argument into a JSON string with a fresh Moshi instance or
 * passes a plain string as is, and calls onEvent with a fixed code. The result is the bridge's own
 * answer. When no bridge is returned nothing is sent and the result is false.
 */
package app.bridge

import logging.Logger
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.unity3d.player.bridge.AndroidUnity_BridgeManager
import com.unity3d.player.bridge.Bridge
import com.bratelio.avatar.data.Component
import com.bratelio.avatar.data.ComponentJsonAdapter
import com.bratelio.avatar.data.Editor
import com.bratelio.avatar.data.EditorData
import com.bratelio.avatar.data.EditorJsonAdapter
import com.bratelio.avatar.data.ToningColor

object UnityBridgeProxy {

    private const val TAG = "Unity_BridgeProxy"

    /**
     * Looked up on every access rather than cached, so a bridge registered after this object loads
     * is still reached; a null lookup makes that call return false.
     */
    private val bridge: Bridge?
        get() = AndroidUnity_BridgeManager.getUnity()

    fun initData(editorData: EditorData): Boolean {
        Logger.debug(TAG, "initData")
        // The EditorData is wrapped in an Editor before serialising, so the JSON has the shape
        // that EditorJsonAdapter writes for Editor.
        val editor = Editor(editorData)
        val json = EditorJsonAdapter(Moshi.Builder().build()).toJson(editor)
        return bridge?.onEvent(3, json) ?: false
    }

    fun previewComponents(randomComponents: List<Component>): Boolean {
        Logger.debug(TAG, "previewComponents")
        // A parameterized List<Component> type is built because generic types are erased at
        // runtime, and Moshi needs it to pick the element adapter.
        val json = Moshi.Builder().build()
            .adapter<List<Component>>(Types.newParameterizedType(List::class.java, Component::class.java))
            .toJson(randomComponents)
        return bridge?.onEvent(5, json) ?: false
    }

    fun randomComponents(randomComponents: List<Component>): Boolean {
        Logger.debug(TAG, "randomComponents")
        val json = Moshi.Builder().build()
            .adapter<List<Component>>(Types.newParameterizedType(List::class.java, Component::class.java))
            .toJson(randomComponents)
        return bridge?.onEvent(7, json) ?: false
    }

    fun selectComponent(component: Component): Boolean {
        Logger.debug(TAG, "selectedComponent")
        // Single components go through ComponentJsonAdapter directly instead of an adapter looked
        // up from Moshi.
        val json = ComponentJsonAdapter(Moshi.Builder().build()).toJson(component)
        return bridge?.onEvent(9, json) ?: false
    }

    fun unselectComponent(component: Component): Boolean {
        Logger.debug(TAG, "unselectComponent")
        val json = ComponentJsonAdapter(Moshi.Builder().build()).toJson(component)
        return bridge?.onEvent(11, json) ?: false
    }

    fun resetSelectedComponents(randomComponents: List<Component>): Boolean {
        Logger.debug(TAG, "resetSelectedComponents")
        val json = Moshi.Builder().build()
            .adapter<List<Component>>(Types.newParameterizedType(List::class.java, Component::class.java))
            .toJson(randomComponents)
        return bridge?.onEvent(13, json) ?: false
    }

    fun resetSelectedTonings(tonings: List<String>): Boolean {
        Logger.debug(TAG, "resetSelectedTonings")
        // Tonings are sent as a JSON array of strings, for example ["a","b"].
        val json = Moshi.Builder().build()
            .adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))
            .toJson(tonings)
        return bridge?.onEvent(23, json) ?: false
    }

    fun resetTonings(tonings: Map<String, ToningColor>): Boolean {
        Logger.debug(TAG, "resetSelectedTonings")
        // The map becomes a JSON object keyed by its strings, with each ToningColor written by
        // whatever adapter Moshi finds for it.
        val json = Moshi.Builder().build()
            .adapter<Map<String, ToningColor>>(
                Types.newParameterizedType(Map::class.java, String::class.java, ToningColor::class.java)
            )
            .toJson(tonings)
        return bridge?.onEvent(21, json) ?: false
    }

    fun save(path: String): Boolean {
        Logger.debug(TAG, "save")
        // The path is sent as the raw payload, not as JSON.
        return bridge?.onEvent(15, path) ?: false
    }

    fun mirrorHorizontal(lid: String): Boolean {
        Logger.debug(TAG, "mirrorHorizontal")
        // The lid string is passed through unchanged; mirrorVertical does the same with code 19.
        return bridge?.onEvent(17, lid) ?: false
    }

    fun mirrorVertical(lid: String): Boolean {
        Logger.debug(TAG, "mirrorVertical")
        return bridge?.onEvent(19, lid) ?: false
    }
}
