package com.bratelio.avatar.data

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Only drawers lacks a default, so JSON must always supply it; canvas and tonings default to null.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class DrawerData(
        val canvas: Canvas? = null,
        val drawers: List<Drawer>,
        val tonings: Map<String, Map<String, DrawerToningColor>>? = null
) : Parcelable {

    @JsonClass(generateAdapter = true)
    @Parcelize
    data class Canvas(
            val w: Int,
            val h: Int
    ) : Parcelable

}
