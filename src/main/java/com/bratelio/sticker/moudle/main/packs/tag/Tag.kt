package com.bratelio.sticker.moudle.main.packs.tag

/**
 * One tag of the tag header: its icon, the text shown and the tag it opens.
 */
data class Tag(val imagUrl: String, val text: String, val tag: String)
