/*
 * Holds an optional online pack and an optional local pack, both null by default.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.pack

import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.pojo.OnlineStickerPack

data class TalraRo(val onlinePack: OnlineStickerPack? = null, val localPack: MineLocalPack? = null) :
    JsonModels()
