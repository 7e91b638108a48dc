/*
 * Moshi model for a tag configuration: an enable flag plus the list of Tag entries.
 */
package com.bratelio.sticker.moudle.main.packs.tag

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TagConfig(
    @Json(name = "enable") val enable: Boolean,
    @Json(name = "tags") val tags: List<Tag>)
