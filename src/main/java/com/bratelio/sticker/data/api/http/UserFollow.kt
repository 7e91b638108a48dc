/*
 * A followed user from JSON: id and name required, desc and photoUrl nullable.
 */
package com.bratelio.sticker.data.api.http

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserFollow(
    val id: String,//唯一标识
    val name: String,//名字
    val desc: String?,//描述
    val photoUrl: String?//头像
)
