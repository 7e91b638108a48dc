/*
 * Fetches an editor template's JSON on the IO dispatcher and parses it into EditorData. It then
 * makes sure the component image for every layer is saved at its local path before caching the
 * template in memory. loadTemplate is the entry point and checks a Prefs flag keyed by template id
 * to decide whether downloading can be skipped. Only on full success does it store that flag with
 * a 30-day expiry and fill templateCache, which getTemplate reads. preloadLayers starts one IO
 * coroutine per component and reports progress on the main thread.
 */
package app.avatar.preview

import core.AppContext
import com.bumptech.glide.Glide
import com.squareup.moshi.Moshi
import com.bratelio.avatar.data.Component
import com.bratelio.avatar.data.EditorData
import com.bratelio.avatar.data.EditorDataJsonAdapter
import config.FeatureFlags
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import logging.Logger
import network.UnityTemplateService
import network.readResponseString
import prefs.Prefs

/**
 * 负责拉取编辑模板 JSON，并把模板中的所有组件下载到本地
 */
object AvatarTemplateLoader {

    /**
     * Filled only after a template and all of its components have loaded successfully, so
     * getTemplate returns null until then.
     */
    private val templateCache = linkedMapOf<String, EditorData>()

    fun getTemplate(templateId: String): EditorData? {
        return templateCache[templateId]
    }

    suspend fun loadTemplate(
        templateId: String,
        onProgress: ((total: Int, completed: Int) -> Unit)?,
    ): Boolean {
        // A cached template counts as already loaded, so no network request or Prefs check is
        // made.
        if (templateCache.containsKey(templateId) && templateCache[templateId] != null) {
            return true
        }

        try {
            val editorData = withContext(Dispatchers.IO) {
                val service = UnityTemplateService.getApi()
                val responseBodyStream = service.fetchTemplate(templateId)
                val json = readResponseString(responseBodyStream)
                val moshi = Moshi.Builder().build()
                val jsonAdapter = EditorDataJsonAdapter(moshi)
                // A null parse result throws here and is caught below, which makes loadTemplate
                // return false.
                jsonAdapter.fromJson(json)!!
            }
            if (FeatureFlags.getFlag("debug_emoji_unity_load_fail") == true) {
                //模拟预览模板下载失败的逻辑
                return false
            }
            // While this flag is present and unexpired, the component files are assumed to be on
            // disk and preloadLayers is skipped entirely.
            val done =
                Prefs.getInstance().getBoolean("UNITY_COMPONENTS_DOWNLOADED-$templateId", false)

            val success = if (!done) {
                withContext(Dispatchers.IO) { preloadLayers(editorData, onProgress) }
            } else true
            if (success) {
                Prefs.getInstance().putWithExpiry(
                    "UNITY_COMPONENTS_DOWNLOADED-$templateId",
                    TimeUnit.DAYS.toMillis(30),
                    true
                )
                templateCache[templateId] = editorData
                return true
            }
        } catch (e: Exception) {
            Logger.error("AvatarPreviewLoad", "failed to get template", e)
        }
        return false
    }

    private suspend fun preloadLayers(
        editorData: EditorData,
        onProgress: ((total: Int, completed: Int) -> Unit)?
    ): Boolean {
        val components = mutableListOf<Component>()
        editorData.layers.forEach {
            components.addAll(it.components)
        }
        // The counter is shared by the concurrent downloads, so the count stays correct when
        // several of them finish at the same time.
        val completed = AtomicInteger(0)
        // Counts every component in every layer, which matches the number of async tasks started
        // below.
        val total = components.size

        suspend fun downloadComponent(component: Component): Boolean {
            val localPath = component.localPath
            val file = File(localPath)
            // A file that already exists counts as done without being downloaded again, and it
            // still advances progress.
            if (file.exists() && file.isFile) {
                Logger.debug("AvatarPreviewLoad", "save file exists : $localPath")
                val current = completed.incrementAndGet()
                Logger.debug("AvatarPreviewLoad", "下载进度: ${current}/$total")
                withContext(Dispatchers.Main) {
                    onProgress?.invoke(total, current)
                }
                return true
            }

            try {
                file.delete()
            } catch (t: Exception) {
            }

            try {
                // Blocks this IO coroutine until Glide has the file, then overwrites the local
                // path with a copy.
                val downloadedFile = Glide.with(AppContext.get())
                    .asFile()
                    .load(component.imageUrl)
                    .submit()
                    .get()
                downloadedFile.copyTo(File(localPath), true)
                Logger.debug("AvatarPreviewLoad", "save file : $localPath")
                val current = completed.incrementAndGet()
                Logger.debug("AvatarPreviewLoad", "下载进度: ${current}/$total")
                withContext(Dispatchers.Main) {
                    onProgress?.invoke(total, current)
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.debug("AvatarPreviewLoad", "save error E : $localPath")
                Logger.debug("AvatarPreviewLoad", e.toString())
                return false
            }
        }

        var success = true
        // Reports 0 completed first, so the UI can show the total before any download finishes.
        withContext(Dispatchers.Main) {
            onProgress?.invoke(total, completed.get())
        }
        coroutineScope {
            val downloadTasks = editorData.layers.flatMap { layer ->
                layer.components.map { component ->
                    async(Dispatchers.IO) {
                        downloadComponent(component)
                    }
                }
            }

            downloadTasks.forEach {
                // Every task is awaited. A single false result makes the whole preload false,
                // while the other tasks still run to completion.
                success = success and it.await()
            }
        }
        return success
    }
}
