package com.bratelio.sticker.pojo

import com.google.gson.annotations.SerializedName

/** One page of Tenor's featured GIFs (v2): the results and the position of the next page ("" at the end). */
data class TenorTrendingBean(
    val results: List<TenorTrendingResult>? = null,
    val next: String? = null
)

/** One GIF of the list. */
data class TenorTrendingResult(
    val id: String? = null,
    @SerializedName("media_formats") val media: TenorTrendingMedia? = null
)

/** The GIF's renditions asked for by media_filter. */
data class TenorTrendingMedia(
    val gif: TenorMediaFormat? = null,
    val nanogif: TenorMediaFormat? = null
)

/** One rendition: its URL and size. */
data class TenorMediaFormat(
    val url: String? = null,
    val dims: List<Int>? = null,
    val size: Long = 0
)
