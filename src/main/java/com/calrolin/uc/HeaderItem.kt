package com.calrolin.uc

/** A sticker publish that waits for the user to log in (kept as JSON in Prefs until then). */
data class HeaderItem(
    val id: String?,
    val imgUri: String,
    val portal: String,
    val optionEnabled: Boolean,
    val bgPath: String,
    val title: String?,
    val desc: String?,
    val items: List<String>?,
    val extraOptionEnabled: Boolean,
)
