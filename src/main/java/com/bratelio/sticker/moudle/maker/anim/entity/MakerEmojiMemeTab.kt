package com.bratelio.sticker.moudle.maker.anim.entity

/**
 * One tab of the DIY maker's emoji / meme picker, from remote config: tab "EMOJI" or "MEME",
 * its title and preview image, the meme tag it lists, and whether it opens selected.
 */
data class MakerEmojiMemeTab(
    val tab: String? = null,
    val title: String? = null,
    val preview: String? = null,
    val tag: String? = null,
    val isSelect: Boolean = false,
)
