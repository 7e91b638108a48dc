/*
 * Fetches text-style templates from a server endpoint and keeps two lists: the per-instance styles
 * list, which each successful page load replaces, and a companion-level cache that preloadStyles
 * fills once in the background. loadPage wraps the callback-based HTTP get in a callbackFlow that
 * emits at most one list and then closes; on an error it closes without emitting, so collectors
 * see an empty flow. The companion's shuffling accessors hand out random or reordered materials
 * from the cache, falling back to Material.createDefault() when the cache is empty. Each list is
 * locked on itself while it is read or changed.
 */
package com.bratelio.sticker.moudle.maker.repository

import com.yalantis.ucrop.widgets.photoeditor.MakerStyleEntityAdapter as StyleAdapter
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import app.pelrimex.ConfigLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import app.ugc.StickerPrefs
import app.util.CollectionUtils

class StyleListRepository {
  /**
   * Replaced as a whole, under its own lock, on each successful load; StyleListSource reads it
   * directly.
   */
  val styles = mutableListOf<MakerStyleEntity>()
  /**
   * Page number sent with the next request: it goes back to 1 when loadPage gets a null after and
   * goes up by one after each successful response.
   */
  var page = 1

  /** A text style picked at random from the loaded styles; the default style while none are loaded. */
  val textStyle: TextStyle?
    get() = randomMaterial().textStyle ?: Material.createDefault().textStyle

  fun loadPage(after: String?): Flow<List<MakerStyleEntity>> {
    return callbackFlow {
      val params = mutableMapOf<String, Any?>("limit" to 50, "anim" to 0)
      if (after != null) {
        params.put("after", after)
      }

      if (null == after) {
        page = 1
      }

      params.put("page", page)

      params["client_ver"] = ConfigLoader.getInstance().getClientVersion()
      params["day"] = StickerPrefs.getActiveDay()
      try {
        // Both callbacks close the channel, so the flow completes after one emission at most;
        // awaitClose below keeps the producer suspended until then.
        HttpApiHelper.get("/r/s/stickerStyles/tabs/templates", params, null, callback = object : ResultCallback {
          override fun onError(result: Result) {
            channel.close()
          }

          override fun onSuccess(result: Result) {
            page++
            val newStyles = try {
              buildResults(result.content)
            } catch (t: Throwable) {
              mutableListOf()
            }
            synchronized(styles) {
              styles.clear()
              styles.addAll(newStyles)
            }
            trySend(newStyles)
            channel.close()
          }
        })
      } catch (t: Throwable) {
        // If the get call itself throws, the flow ends with no emission.
        channel.close()
      }
      awaitClose {}
    }
  }

  fun defaultStyles(): MutableList<MakerStyleEntity> {
    // A single hard-coded entry with id no_style, parsed through the same adapter as server data.
    return buildResults("[{\"id\":\"no_style\",\"content\":\"{\\\"material\\\":\\\"text\\\",\\\"text\\\":\\\"\\\",\\\"region\\\":{\\\"scale\\\":1,\\\"cx\\\":256,\\\"cy\\\":256,\\\"rotation\\\":0},\\\"textStyle\\\":{\\\"fontSize\\\":52,\\\"fontFamily\\\":\\\"Anton\\\",\\\"align\\\":\\\"center\\\",\\\"textColor\\\":{\\\"mode\\\":\\\"solid\\\",\\\"colors\\\":[\\\"#ffffff\\\"]},\\\"stroke\\\":\\\"#000000\\\",\\\"strokeWidth\\\":1,\\\"textShadow\\\":{\\\"dx\\\":0,\\\"dy\\\":0,\\\"color\\\":\\\"#00000000\\\",\\\"radius\\\":0}}}\",\"thumb\":\"https://img.stickers.example/stickerStyles/ff7a19c484f2081cb8af61480d77cee5.webp\"}]")
  }

  /**
   * Parses a JSON array with the custom MakerStyleEntity adapter and drops null elements;
   * malformed input throws, and loadPage catches that.
   */
  private fun buildResults(string: String): MutableList<MakerStyleEntity> {
    val listType = object : TypeToken<MutableList<MakerStyleEntity>>() {}.type
    val newList = GsonBuilder()
      .registerTypeAdapter(MakerStyleEntity::class.java, StyleAdapter())
      .create().fromJson<MutableList<MakerStyleEntity>>(string, listType)
    CollectionUtils.removeNulls(newList)
    return newList
  }

  companion object {
    /**
     * A process-wide cache, separate from the styles list of any instance.
     */
    private val cachedStyles = mutableListOf<MakerStyleEntity>()

    private val instance = StyleListRepository()

    @JvmStatic
    fun getInstance(): StyleListRepository = instance

    @JvmStatic
    fun getStyleContents(): List<Material?> {
      synchronized(cachedStyles) {
        // The shuffle reorders the cache in place, so the order that getCachedStyles returns also
        // changes after each call.
        cachedStyles.shuffle()
        return cachedStyles.map { it.content }
      }
    }

    fun randomMaterial(): Material {
      synchronized(cachedStyles) {
        cachedStyles.shuffle()
        // Returns a clone, so callers can edit the material without changing the cached entry.
        return cachedStyles.randomOrNull()?.content?.clone() ?: Material.createDefault()
      }
    }

    /** The styles loaded so far (a copy); starts loading them when none are held yet. */
    @JvmStatic
    fun getCachedStyles(): List<MakerStyleEntity> {
      preloadStyles()
      synchronized(cachedStyles) {
        return cachedStyles.toList()
      }
    }

    @JvmStatic
    fun preloadStyles() {
      synchronized(cachedStyles) {
        // Returns at once when the cache holds any style; otherwise it loads one page on the IO
        // dispatcher.
        if (cachedStyles.isNotEmpty()) {
          return
        }
      }
      GlobalScope.launch(Dispatchers.IO) {
        val newStyles = instance.loadPage("").firstOrNull()
        // An empty or failed load leaves the cache empty, so the next call tries again.
        if (!newStyles.isNullOrEmpty()) {
          synchronized(cachedStyles) {
            cachedStyles.clear()
            cachedStyles.addAll(newStyles)
          }
        }
      }
    }
  }
}
