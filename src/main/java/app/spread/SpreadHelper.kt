/*
 * Reads spread settings from AppConfig through the ServiceLocator and turns them into small data
 * holders. parseSpreadInfo checks an item's JSON against a configured array of key/value/url rules
 * and returns the first match, with the item id placed into the url. loadSpreadDiy parses a
 * position/percent pair once, lazily. Both return null instead of throwing when the config is
 * missing or malformed.
 */
package app.spread

import android.text.TextUtils
import config.AppConfig
import logging.Logger
import service.ServiceLocator
import app.util.StringUtils
import org.json.JSONArray
import org.json.JSONObject

object SpreadHelper {
    private const val TAG = "SdSpreadHelper"

    /**
     * Read on first access and then cached for the life of the process.
     */
    private val spreadEnabled: Boolean by lazy {
        ServiceLocator.get(AppConfig::class.java).isSpreadEnabled()
    }

    private val spreadDiy: SpreadDiy? by lazy {
        loadSpreadDiy()
    }

    private const val configUrlTemplate = "{stickerId}"

    private fun loadSpreadDiy(): SpreadDiy? {
        return try {
            val diyJson = ServiceLocator.get(AppConfig::class.java).spreadDiyJson
            if (StringUtils.isEmpty(diyJson)) {
                return null
            }
            val sdSpreadJSONObj = JSONObject(diyJson)
            val positionStr = sdSpreadJSONObj.getString("position")
            val percentStr = sdSpreadJSONObj.getString("percent")
            if (StringUtils.isEmpty(positionStr) || StringUtils.isEmpty(percentStr)) return null

            SpreadDiy(positionStr.toInt(), percentStr.toDouble())
        } catch (e: Throwable) {
            null
        }
    }

    @JvmStatic
    fun parseSpreadInfo(json: JSONObject?): SpreadInfo? {
        json ?: return null
        try {
            var spreadJson: String? = ServiceLocator.get(AppConfig::class.java).sdSpread
            // An empty config string is treated like no config, so the method returns null below.
            spreadJson = if (spreadJson?.length!! <= 0) null else spreadJson
            Logger.debug(TAG, "sd spread = $spreadJson")
            spreadJson ?: return null

            val array = JSONArray(spreadJson)
            var key: String? = null
            // The item's id, or an empty string when the item has none, replaces each {stickerId}
            // placeholder in a matched url.
            val id = json.optString("id", "")
            var url: String? = null
            var value: String? = null
            val count = array.length()
            var i = 0
            // The first entry whose key/value matches the item and whose url is set wins
            while (i < count) {
                val obj = array.getJSONObject(i)
                ++i
                if (obj != null) {
                    try {
                        val itemKey = obj.optString("key")
                        val itemValue = obj.optString("value")
                        // optString returns an empty string for absent fields, so a rule whose
                        // value is empty also matches items that lack that key.
                        if (json.optString(itemKey) == itemValue) {
                            // getString throws when the rule has no url; the inner catch then
                            // skips this entry and the scan moves on to the next one.
                            url = obj.getString("url")
                            if (!TextUtils.isEmpty(url)) {
                                url = url?.replace(configUrlTemplate, id)
                                key = itemKey
                                value = itemValue
                                break
                            }
                        }
                    } catch (_: Exception) {
                    }
                }
            }
            // Without a break, key is still null, so the method returns null. For example, item
            // {"id":"7","type":"gif"} with rule key type, value gif and url a/{stickerId} gives
            // SpreadInfo("type", "gif", "a/7").
            return if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) null else SpreadInfo(key!!, value!!, url!!)

        } catch (e: Exception) {
            Logger.error(TAG, "setSdSpread: error = ", e)
        }

        return null
    }

    data class SpreadDiy(var position: Int, var percent: Double)

    data class SpreadInfo(var key: String, var value: String, var url: String)

}
