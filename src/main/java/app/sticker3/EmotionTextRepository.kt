/*
 * Fetches a list of text strings from the emmotionText endpoint and parses the JSON array with
 * Moshi, giving null on any failure. fetchEmotionTextsAsync runs the fetch on the IO dispatcher
 * and hands the result, possibly null, to the callback on that thread.
 */
package app.sticker3

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import config.AppConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import service.ServiceLocator

/**
 * 表情文本数据仓库
 * 
 * 职责：
 * - 调用 stickers/list/emmotionText 接口获取文本列表
 * - 处理请求成功与失败情况
 */
object EmotionTextRepository {

    private val EMOTION_TEXT_PATH = "/r/s/stickers/list/emmotionText"

    /**
     * 请求表情文本数据
     */
    suspend fun fetchEmotionTexts(): List<String>? {
        // A null content throws at !! and becomes null. Cancellation is rethrown first, so the
        // coroutine can still be cancelled instead of returning null.
        return try {
            val params = mutableMapOf<String, Any?>()
            params["client_ver"] = ServiceLocator.get(AppConfig::class.java).getVersionCode()

            val result: Result = HttpApiHelper.getSuspend(
                EMOTION_TEXT_PATH,
                params,
                null,
                true
            )

            val json = result.getContent()!!
            val listType = Types.newParameterizedType(List::class.java, String::class.java)
            val adapter = Moshi.Builder().build().adapter<List<String>>(listType)
            adapter.fromJson(json)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 回调形式的请求方法
     */
    fun fetchEmotionTextsAsync(callback: (List<String>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            val texts = fetchEmotionTexts()
            callback(texts)
        }
    }
}
