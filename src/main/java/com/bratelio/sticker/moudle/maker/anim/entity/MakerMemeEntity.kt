package com.bratelio.sticker.moudle.maker.anim.entity

/** One meme template of the DIY maker's meme picker: its id and thumbnail URL. */
data class MakerMemeEntity(
    val id: String? = null,
    val thumb: String? = null,
)
