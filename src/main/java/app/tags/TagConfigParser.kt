/*
 * Builds a TagConfig from JSON with a Moshi-backed adapter, giving TagConfig(false, emptyList())
 * for null or empty input or a null parse result.
 */
package app.tags

import com.squareup.moshi.Moshi
import com.bratelio.sticker.moudle.main.packs.tag.TagConfig
import com.bratelio.sticker.moudle.main.packs.tag.TagConfigJsonAdapter

fun parseTagConfig(tagConfig: String?): TagConfig {

    if (tagConfig.isNullOrEmpty()) return TagConfig(false, emptyList())

    val jsonAdapter = TagConfigJsonAdapter(Moshi.Builder().build())

    return jsonAdapter.fromJson(tagConfig) ?: TagConfig(false, emptyList())
}
