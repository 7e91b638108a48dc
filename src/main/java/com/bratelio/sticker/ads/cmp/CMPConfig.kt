/*
 * Holds CMP settings read from JSON; each field has a default used when its key is absent.
 */
package com.bratelio.sticker.ads.cmp

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CMPConfig(
    // 开关生效时间
    val enable_time: Long = 1705382400000,

    // cmp更新时间
    val update_timeout: Long = 8000,

    // 退化重试模式
    val retry_mode: Int = 0
) {
    companion object
}
