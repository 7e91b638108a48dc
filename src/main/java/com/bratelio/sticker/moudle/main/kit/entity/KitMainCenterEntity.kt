/*
 * Holds one main-center item decoded from JSON, which can nest further items through cards. The
 * transient extra map keeps UI-only state. Its ad-loading flag reads false until markAdLoading
 * sets it.
 */
package com.bratelio.sticker.moudle.main.kit.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KitMainCenterEntity(
    val title: String?,
    val style: Int?,
    val img: String?,
    val tag: String?,
    val portal: String?,
    val cards: List<KitMainCenterEntity>?,
    @Transient
    val extra: MutableMap<String, Any?> = hashMapOf(),
) {

    fun markAdLoading(){
        extra["isAdLoading"] = true
    }

    fun isAdLoading(): Any{
        return extra["isAdLoading"] ?: false
    }

}
