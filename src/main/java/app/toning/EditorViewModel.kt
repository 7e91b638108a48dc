/*
 * Holds the avatar editor's state as LiveData for a UI. loadTemplate fetches a template and its
 * editor data, drops watermark layers and publishes the editor data and any drawer data.
 * updateEditorState then picks a random subset of layers, one random component per layer and one
 * random color per toning, and publishes tonings, components and a refresh signal.
 * selectDefaultComponents instead takes the first component of each body layer. Values are
 * published with setValue, so callers must be on the main thread, and the selection methods see no
 * layers until loadTemplate has published editor data.
 */
package app.toning

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiClient
import api.ResponseBodies
import com.squareup.moshi.Moshi
import com.bratelio.avatar.data.Component
import com.bratelio.avatar.data.DrawerData
import com.bratelio.avatar.data.EditorData
import com.bratelio.avatar.data.EditorDataJsonAdapter
import com.bratelio.avatar.data.Layer
import com.bratelio.avatar.data.ToningColor
import app.config.PelriMex
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import java.util.Random

class EditorViewModel : ViewModel() {

    private val loadingSource = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = loadingSource

    /**
     * Because this is always true, loadTemplate always removes layers whose watermark is 1 from
     * the published data.
     */
    private val layerFilterEnabled = true

    private val editorDataSource = MutableLiveData<EditorData>()
    val editorDataLive: LiveData<EditorData> get() = editorDataSource
    /**
     * Keeps the parsed data before filtering, so watermark layers are still present;
     * getPrimaryComponentId depends on that, while editorDataSource holds the filtered copy.
     */
    var editorData: EditorData? = null
        private set

    private val drawerDataSource = MutableLiveData<DrawerData>()
    private val drawerDataLive: LiveData<DrawerData> get() = drawerDataSource

    private val selectedLayerSource = MutableLiveData<Layer>()
    private val selectedLayerLive: LiveData<Layer> get() = selectedLayerSource
    val selectedLayer: LiveData<Layer> get() = selectedLayerLive

    private val componentsSource = MutableLiveData<List<Component>>()
    val componentsLive: LiveData<List<Component>> get() = componentsSource

    private val tonesSource = MutableLiveData<Map<String, ToningColor>>()
    private val tonesLive: LiveData<Map<String, ToningColor>> get() = tonesSource
    val tonings: LiveData<Map<String, ToningColor>> get() = tonesLive

    private val refreshSource = MutableLiveData<Boolean>()
    val refreshSignal: LiveData<Boolean> get() = refreshSource

    /**
     * The flag is read once, on first use, and cached for the ViewModel's lifetime; NONE mode
     * assumes main-thread access.
     */
    private val randomLayerOpt by lazy(LazyThreadSafetyMode.NONE) {
        PelriMex.EMOJI_MAKER_RANDOM_LAYER_OPT_ENABLED.isEnabled()
    }

    /**
     * Downloads and parses on the IO dispatcher; the !! turns a null parse result into an
     * exception, which loadTemplate catches and logs.
     */
    private suspend fun readEditorData(str: String): EditorData {
        return withContext(Dispatchers.IO) {
            ApiClient.getService().downloadEditorData(str).let { result ->
                val json = ResponseBodies.readString(result)
                val moshi = Moshi.Builder().build()
                EditorDataJsonAdapter(moshi).fromJson(json)!!
            }
        }
    }

    private fun getVisibleLayers(): List<Layer> {
        return editorDataSource.value?.layers?.filter { layer ->
            when {
                // With hiding on, an optional layer survives only if the flag is on and a roll of
                // 0..9 lands on 4..9, so with the flag off every optional layer is dropped.
                hideRandomLayers && layer.isOpt -> {
                    randomLayerOpt && Random().nextInt(10) > 3
                }
                (Random().nextInt(10) > 3 || !layer.isOpt) -> {
                    // Non-optional layers always stay; optional ones only when the roll is above 3
                    true
                }
                else -> false
            }
        } ?: emptyList()
    }
    /**
     * Layers that share a toning id overwrite each other, so the last layer's color wins, and the
     * LinkedHashMap keeps first-insertion order; unknown ids and tonings without colors are
     * skipped.
     */
    private fun buildToningMap(selectedLayers: List<Layer>): Map<String, ToningColor> {
        val result = LinkedHashMap<String, ToningColor>()
        for (layer in selectedLayers) {
            val toningId = layer.toning ?: continue
            val data = editorDataLive.value
            val toning = data?.tonings?.firstOrNull { existingToning ->
                existingToning.id == toningId
            }
            val color = toning?.colors?.randomOrNull() ?: continue
            result[toningId] = color
        }
        return result
    }

    /**
     * On any failure the error is logged and loading is cleared, while previously published editor
     * and drawer data stay as they were.
     */
    fun loadTemplate(templateId: String) {
        viewModelScope.launch {
            this@EditorViewModel.loadingSource.setValue(true)
            try {
                val template = ApiClient.getService().getTemplate(templateId)
                this@EditorViewModel.editorData = readEditorData(templateId)
                val data = editorData!!
                val currentFilteredLayers = data.layers.filter { layer ->
                    layer.watermark != 1 || !layerFilterEnabled
                }
                val updatedEditorData = data.copy(layers = currentFilteredLayers)
                val currentDrawerData = template.initData
                this@EditorViewModel.editorDataSource.setValue(updatedEditorData)
                // Drawer data is published only when the template carries initData, so an older
                // value can remain otherwise.
                currentDrawerData?.let { this@EditorViewModel.drawerDataSource.setValue(it) }
                this@EditorViewModel.loadingSource.setValue(false)
            } catch (e: Exception) {
                Logger.e("EditorViewModel", "failed to get template", e)
                this@EditorViewModel.loadingSource.setValue(false)
            }
        }
    }

    /**
     * Returns the image URL of a random component of the first watermark layer in the unfiltered
     * data, or null when there is no data, no such layer or no components.
     */
    fun getPrimaryComponentId(): String? {
        val data = editorData
        return data?.layers
            ?.find { layer ->
                layer.watermark == 1
            }
            ?.let {
            filteredLayers: Layer ->
                filteredLayers.components?.randomOrNull()
            }
            ?.let { firstComponent: Component ->
                firstComponent.imageUrl
            }
    }
    /**
     * Every call rolls new random choices, so repeated calls give different combinations; tonings
     * are published before components, and the refresh signal comes last.
     */
    fun updateEditorState() {
        val selectedLayers = getVisibleLayers()
        val selectedComponents = ArrayList<Component>()
        for (layer in selectedLayers) {
            val component = layer.components.randomOrNull() ?: continue
            selectedComponents.add(component)
        }
        setTonings(buildToningMap(selectedLayers))
        setComponents(selectedComponents)
        notifyRefresh()
    }

    fun notifyRefresh() = refreshSource.setValue(true)

    fun setHideRandomLayers(hide: Boolean) {
        hideRandomLayers = hide
    }

    /**
     * Appends even if an equal component is already present.
     */
    fun addComponent(component: Component) {
        val list = componentsSource.value ?: emptyList()
        componentsSource.setValue(list + component)
    }

    /**
     * Removes only the first equal occurrence, and does nothing while no list has been published.
     */
    fun removeComponent(component: Component) {
        val list = componentsSource.value ?: return
        componentsSource.setValue(list - component)
    }

    fun selectLayer(layer: Layer) {
        selectedLayerSource.setValue(layer)
    }

    fun setComponents(components: List<Component>) {
        componentsSource.setValue(components)
    }

    fun setTonings(tonings: Map<String, ToningColor>) {
        tonesSource.setValue(tonings)
    }

    /**
     * Takes effect only on the next updateEditorState call.
     */
    private var hideRandomLayers = false

    /**
     * Replaces the whole component list; body layers with no components contribute nothing.
     */
    fun selectDefaultComponents() {
        val data = editorDataLive.value ?: return
        val bodyLayers = data.layers.filter { layer: Layer ->
            layer.bodymark == 1
        }
        val components = bodyLayers.mapNotNull { layer: Layer ->
            layer.components.getOrNull(0)
        }
        setComponents(components)
        notifyRefresh()
    }
}
