/*
 * Holds an optional online sticker and an optional local sticker, both null by default.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.sticker

import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.pojo.OnlineSticker

data class TalnoVan(
    val onlineSticker: OnlineSticker? = null,
    val localSticker: MineLocalSticker? = null
) :
    JsonModels()
