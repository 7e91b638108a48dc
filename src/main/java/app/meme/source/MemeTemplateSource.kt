/*
 * Serves meme template entries to the Paging library, one server page per load, with page numbers
 * wrapped in PackStore as keys. Each load fetches a page and turns its stickers into entries that
 * carry their first text material. It then walks the results with a running counter kept on the
 * view model. At counter positions 4 and 11 of every 16, the entry keeps the entry that follows as
 * its partner, and that partner is not listed on its own. The counter and the pending entry live
 * on the view model, so pairing carries across page boundaries, and loading page 1 resets both.
 */
package app.meme.source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.pelrimex.ConfigLoader
import config.FeatureFlags
import logging.Logger
import app.ugc.StickerPrefs
import app.util.CollectionUtils
import app.util.StringUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.maker.StickerTemplate
import com.bratelio.sticker.pojo.OnlineSticker

class MemeTemplateSource(
    private val memeViewModel: MineViewModel
) : PagingSource<PackStore, MemeEntry>() {


    companion object {}

    override val jumpingSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<PackStore>): LoadResult<PackStore, MemeEntry> {
        try {
            // A missing key means the first load. Page 1 restarts the counter and drops any
            // pending entry, so a refresh never attaches to an entry from an earlier list.
            var page = params.key?.page?:1
            if(page == 1){
                memeViewModel.page = 0
                memeViewModel.pendingEntry = null
            }
            val response = loadStickerTemplates(page)
            // A null result means the request was not successful, and it is reported as a load
            // error.
            if(response == null){
                return LoadResult.Error(RuntimeException("Net"))
            }

            // An empty page returns null keys, which ends paging.
            if(response.isEmpty()){
                return LoadResult.Page(response,null,null)
            }else{
                // distinct relies on MemeEntry equality, so only entries equal in every field
                // collapse.
                var responseList = response.distinct().toMutableList()
                var sucList = mutableListOf<MemeEntry>()
                for (current in responseList) {
                    // Example: with the counter at 4, the entry is listed, kept pending and the
                    // counter becomes 5. The next entry becomes its next, is skipped and does not
                    // count, so the one after it is listed at counter 5.
                    if(memeViewModel.pendingEntry != null){//附着到上一次保存下来的条目，不单独显示
                        memeViewModel.pendingEntry!!.next = current
                        memeViewModel.pendingEntry = null
                        continue
                    }else if(memeViewModel.page %16 == 4 || memeViewModel.page %16 == 11){
                        //符合位置要求的，保存下来给下次
                        memeViewModel.pendingEntry = current
                    }
                    sucList.add(current)
                    memeViewModel.page++

                }

                // Each listed entry advanced the counter once, so this is the counter value of
                // this load's first listed entry; it is used only for logging.
                var pos = memeViewModel.page-sucList.size
                sucList.forEach {
                    Logger.info("MEMESource", "build -> $pos -> $it")
                    pos++
                }
                // There is no previous key, so paging only moves forward, to page+1.
                return LoadResult.Page(sucList,null,PackStore(page+1))
            }
        }catch (e: Throwable){
            return LoadResult.Error(e)
        }

    }

    override fun getRefreshKey(state: PagingState<PackStore, MemeEntry>): PackStore? {
        return null
    }

    /**
     * Makes Gson ignore fields named updateTime, author and area while parsing stickers.
     */
    class MemeFieldExclusion : ExclusionStrategy{
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.isAnyOf(f.name,"updateTime","author","area")
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }

    }

    private suspend fun loadStickerTemplates(
        page: Int
    ): List<MemeEntry>? {
        var datas = mutableMapOf<String,Any>()
        datas.put("limit",21)
        datas.put("client_ver", ConfigLoader.getInstance().defaultDimension)
        datas.put("day", StickerPrefs.getActiveDay())
        datas.put("page", page)
        var jsonResp = HttpApiHelper.getSuspend("/r/s/stickerStyles/tabs/templateStickers",datas, useCache = false)
        if (jsonResp.isSuccess) {
            return parseStickers(jsonResp.content)
        }
        return null
    }

    private fun parseStickers(content: String): List<MemeEntry> {
        var list = JsonModels.createModels(content, OnlineSticker::class.java, GsonBuilder().setExclusionStrategies(MemeFieldExclusion()).create())
        var result = mutableListOf<MemeEntry>()
        list.forEach {
            // Takes the sticker's first material whose type is "text". When the debug_meme_tmpl
            // flag holds a template with materials, that template's first material replaces it for
            // every sticker.
            var target = it.stickerTemplate?.materials?.firstOrNull{it.material == "text"}
            if(!StringUtils.isEmpty(FeatureFlags.getString("debug_meme_tmpl"))){
                var debugTemplate = JsonModels.createModel(FeatureFlags.getString("debug_meme_tmpl"),StickerTemplate::class.java)
                if(debugTemplate.materials != null){
                    target = debugTemplate.materials?.firstOrNull() ?: target
                }
            }
            // Stickers without any text material are dropped.
            if(target != null){
                result += MemeEntry(it,"",target!!,null,null)
            }
        }
        CollectionUtils.removeNulls(result)
        return result
    }

}
