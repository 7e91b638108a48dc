/*
 * A screen with no UI that reads a StickerItem from the "bean" extra and opens its id with source
 * "Noti": tag stickers for type 0, tag packs for type 1. It finishes in every case, including when
 * the extra is missing or the type is anything else.
 */
package com.bratelio.sticker.moudle.message.function

import android.os.Bundle
import app.activity.BaseActivity
import app.activity.ContentOpener
import ir.StickerItem
import logging.Logger

class UserNotificationHandlerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bean = intent.getSerializableExtra("bean")
        if (bean is StickerItem) {
            val id = bean.id
            val source = "Noti"
            Logger.debug(
                "测试推送消息 ", "id = " + bean.id +
                        " portal = " + source
            )
            if (bean.type == 0) {
                ContentOpener.openTagStickers(this, id, source)
            } else if (bean.type == 1) {
                ContentOpener.openTagPacks(this, id, source)
            }
        }
        finish()
    }
}
