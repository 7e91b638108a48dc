/*
 * JSON model of four optional tab lists; each stays null when its key is absent.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainTab(
    val stickers: List<Tab>? = null,
    val packs: List<Tab>? = null,
    val style: List<Tab>? = null,
    val maker: List<Tab>? = null,
)
