/*
 * Uploads a finished sticker in the background and logs analytics around it. uploadSticker derives
 * the pack id from imgUri, launches a detached IO coroutine, and calls uploadAsync. uploadAsync
 * stores template data and tags locally, builds a share URL, then asks StickerHelper to create the
 * sticker and returns its URL. A non-null URL triggers the success events.
 */
package sticker.addwa

import events.Analytics
import events.EventParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import prefs.Prefs
import app.sticker6.LocalStickerHelper
import app.ugc.StickerHelper

object PublishHelper {

    private suspend fun uploadAsync(
        imgUri: String,
        bgPath: String,
        packId: String,
        stickerTag: String?,
        animated: Boolean,
        fromPortal: String,
        source: String?,
        authorName: String?,
        tmplData: String?,
        topicTags: List<*>?,
    ): String? {
        return withContext(Dispatchers.IO) {
            // The share URL stays null unless template data is given, and tags are saved only when
            // exactly one is supplied.
            var stickerPackUrl: String? = null
            if (tmplData != null) {
                stickerPackUrl =
                    StickerHelper.createShareUrl(bgPath, "", tmplData, packId)
            }
            if (topicTags != null && topicTags.size == 1) {
                //保存打点标签
                LocalStickerHelper.saveStickerTags(imgUri, ArrayList(topicTags.map { it.toString() }))
            }
            if (tmplData != null) {
                //保存模版数据
                Logger.debug("PublishHelper", "tmpl data: $tmplData")
                Prefs.getInstance().put("s_tmpl:$packId", tmplData)
            }
            // Returns null when createSticker returns null, which the caller treats as an upload
            // with no success events.
            StickerHelper.createSticker(imgUri,
                authorName, packId,
                stickerTag,
                stickerPackUrl, source,
                animated, "download", fromPortal
            )?.url
        }
    }

    @JvmStatic
    fun uploadSticker(
        tmplData: String?,
        imgUri: String,
        fromPortal: String,
        animated: Boolean,
        bgPath: String,
        source: String?,
        authorName: String?,
        topicTags: List<*>?,
        inEditor: Boolean
    ) {
        // Every ".webp" in the name is removed, so "cat.webp" gives the pack id "cat".
        val packId: String = imgUri.replace(".webp", "")
        // The new scope is tied to no lifecycle and nothing is returned, so callers cannot await
        // or cancel the upload; SupervisorJob keeps one child's failure from cancelling the scope.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            Analytics.logEvent("Sticker_Upload_Start", mapOf("portal" to fromPortal))
            val stickerUrl = uploadAsync(imgUri, bgPath, packId, null, animated,
                fromPortal, source, authorName, tmplData, topicTags)
            if (stickerUrl != null) {
                if (inEditor) {
                    Analytics.logParams("EditorSave_Upload_Succ", EventParams.instance.ofPortal(fromPortal))
                }
                Analytics.logParams("Sticker_Upload_Succ", EventParams.instance.ofPortal(fromPortal))
            }
        }

    }

}
