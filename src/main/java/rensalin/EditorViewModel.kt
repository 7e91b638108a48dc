/*
 * Holds the avatar editor's state as LiveData and forwards edits to UnityBridgeProxy. A template
 * loaded by id, minus its watermark layers, becomes editorData. The reset, refresh and random
 * actions derive components and toning colors from its layers, send them through the bridge, and
 * publish them only when the bridge call returns true. The selected layer, the components and the
 * tonings are separate streams that other screens read and set. loadTemplate must run first, since
 * without editorData the other actions either do nothing or work on empty lists.
 */
package rensalin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.bridge.UnityBridgeProxy
import com.bratelio.avatar.data.Component
import com.bratelio.avatar.data.EditorData
import com.bratelio.avatar.data.Layer
import com.bratelio.avatar.data.ToningColor
import app.config.PelriMex
import java.util.Random
import app.avatar.preview.AvatarTemplateLoader

class EditorViewModel : ViewModel() {
    /**
     * Holds the filtered copy of the template and stays null until a loadTemplate call succeeds.
     */
    private val editorDataSource = MutableLiveData<EditorData?>()
    val editorData: LiveData<EditorData?> = editorDataSource

    private val selectedLayerSource = MutableLiveData<Layer?>()
    val selectedLayer: LiveData<Layer?> = selectedLayerSource

    private val componentsSource = MutableLiveData<List<Component>?>()
    val components: LiveData<List<Component>?> = componentsSource

    private val tonings = MutableLiveData<Map<String, ToningColor>>()
    private val readOnlyTonings: LiveData<Map<String, ToningColor>> = tonings

    /**
     * Keeps the unfiltered template, watermark layers included; a failed lookup sets it to null
     * while editorData keeps its previous value.
     */
    private var template: EditorData? = null
    /**
     * Chooses between the random policy and the regular policy when applyTonings picks its layers.
     */
    private var randomLayersEnabled: Boolean = false

    /**
     * The remote flag is read once, on first use by isRandomLayerCandidate, and cached for this
     * ViewModel's life; mode NONE adds no locking.
     */
    private val randomOptEnabledLazy = lazy(LazyThreadSafetyMode.NONE) { readRandomOptEnabled() }
    private fun readRandomOptEnabled(): Boolean {
        return PelriMex.EMOJI_MAKER_RANDOM_LAYER_OPT_ENABLED.isEnabled()
    }
    private val randomOptEnabled: Boolean get() = randomOptEnabledLazy.value

    // Drops watermark layers from a loaded template.
    private val filterLayers: Boolean = true

    fun setRandomLayersEnabled(enabled: Boolean) {
        this.randomLayersEnabled = enabled
    }

    /**
     * Returns false when no template exists for id, and in that case editorData is left as it was.
     */
    fun loadTemplate(id: String): Boolean {
        val data = AvatarTemplateLoader.getTemplate(id)
        template = data
        data ?: return false

        val layers = data.layers.filterNot { it.watermark == 1 && filterLayers }
        editorDataSource.value = data.copy(layers = layers)
        return true
    }

    fun mirrorSelectedLayerHorizontally() {
        // The mirror is applied by the bridge using the layer id; no local state changes.
        val id = selectedLayer.value?.id.orEmpty()
        UnityBridgeProxy.mirrorHorizontal(id)
    }

    fun mirrorSelectedLayerVertically() {
        val id = selectedLayer.value?.id.orEmpty()
        UnityBridgeProxy.mirrorVertical(id)
    }

    /**
     * In random mode an optional layer survives only when the remote flag is on and the draw is 4
     * to 9, which is six of ten values; with the flag off every optional layer is dropped.
     */
    private fun isRandomLayerCandidate(layer: Layer): Boolean {
        // Only apply probability to optional layers in random mode.
        return !layer.isOpt || randomOptEnabled && Random().nextInt(10) > 3
    }

    private fun isRegularVisibleLayer(layer: Layer): Boolean {
        // Optional layers are kept with a probability of 6 in 10.
        return !layer.isOpt || Random().nextInt(10) > 3
    }

    private fun applyRandomLayerPolicy(layers: List<Layer>): List<Layer> {
        return layers.filter { isRandomLayerCandidate(it) }
    }

    private fun applyDisplayLayerPolicy(layers: List<Layer>): List<Layer> {
        // Each call draws again, so two calls on the same layers can keep different optional
        // layers.
        return if (randomLayersEnabled) applyRandomLayerPolicy(layers) else layers.filter(::isRegularVisibleLayer)
    }

    private fun getVisibleLayers(): List<Layer> {
        val layers = editorData.value?.layers ?: return emptyList()
        return applyDisplayLayerPolicy(layers)
    }

    /**
     * Picks one random color per toning id used by the layers. Two layers sharing id t1 leave a
     * single entry, from the later draw. Ids with no matching toning, or with an empty color list,
     * are skipped.
     */
    private fun buildToningColors(layers: List<Layer>): Map<String, ToningColor> {
        val result = mutableMapOf<String, ToningColor>()
        for (layer in layers) {
            val toningId = layer.toning ?: continue
            val selected = editorData.value
                ?.tonings
                ?.find { it.id == toningId }
                ?.colors
                ?.randomOrNull()
                ?: continue
            result[toningId] = selected
        }
        return result
    }

    fun setTonings(tonings: Map<String, ToningColor>) {
        this.tonings.value = tonings
    }

    fun setComponents(components: List<Component>) {
        componentsSource.value = components
    }

    fun setSelectedLayer(layer: Layer) {
        selectedLayerSource.value = layer
    }

    /**
     * Appends even if the component is already present, so duplicates can occur; removeComponent
     * takes out only the first match.
     */
    fun addComponent(component: Component) {
        val comps = componentsSource.value.orEmpty() + component
        componentsSource.value = comps
    }

    fun removeComponent(component: Component) {
        val comps = componentsSource.value ?: return
        componentsSource.value = comps - component
    }

    /**
     * The defaults are the first component of each layer with bodymark 1, and layers with no
     * components add nothing.
     */
    fun resetComponents() {
        val data = editorData.value ?: return
        val defaultComponents = data.layers.filter { it.bodymark == 1 }
            .mapNotNull { it.components.getOrNull(0) }

        // Selection moves to the first layer, or to null if the template has no layers.
        selectedLayerSource.value = data.layers.firstOrNull()

        // Local tonings are cleared only if the bridge accepts the reset of their keys; with no
        // tonings set yet, the bridge is not called.
        tonings.value?.keys?.toList()?.also {
            if (UnityBridgeProxy.resetSelectedTonings(it)) {
                setTonings(emptyMap())
            }
        }

        // If the bridge rejects the defaults, the components keep their previous value.
        if (UnityBridgeProxy.resetSelectedComponents(defaultComponents)) {
            setComponents(defaultComponents)
        }
    }

    /**
     * Works like resetComponents but only previews the same defaults, leaving the selection and
     * the tonings untouched.
     */
    fun refreshComponents() {
        val data = editorData.value ?: return
        val comps = data.layers.filter { it.bodymark == 1 }
            .mapNotNull { it.components.getOrNull(0) }

        if (UnityBridgeProxy.previewComponents(comps)) {
            setComponents(comps)
        }
    }

    fun getTonings(): LiveData<Map<String, ToningColor>> = readOnlyTonings
    /**
     * Randomizes the avatar by picking visible layers, one random component per layer (skipping
     * layers without components) and one color per toning, then clears the old tonings and sends
     * the new ones. The return value reflects only the component step: a rejected toning call
     * leaves tonings empty or unchanged without affecting the result.
     */
    fun applyTonings(): Boolean {
        val layers = getVisibleLayers()
        val comps = layers.mapNotNull { it.components.randomOrNull() }
        val toningColors = buildToningColors(layers)

        tonings.value?.keys?.toList()?.also {
            if (UnityBridgeProxy.resetSelectedTonings(it)) {
                setTonings(emptyMap())
            }
        }

        if (UnityBridgeProxy.resetTonings(toningColors)) {
            setTonings(toningColors)
        }

        if (UnityBridgeProxy.randomComponents(comps)) {
            setComponents(comps)
            return true
        }

        return false
    }
}
