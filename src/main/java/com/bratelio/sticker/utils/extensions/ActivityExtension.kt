/*
 * Routes global bus events to onNext through an RxBusObserver tied to this activity's lifecycle.
 */
package com.bratelio.sticker.utils.extensions

import androidx.appcompat.app.AppCompatActivity
import bus.BusEvent

/**
 * 监听全局RxJava事件
 */
fun AppCompatActivity.mixinRxBus(onNext: (BusEvent) ->  Unit) {
    lifecycle.addObserver(RxBusObserver(onNext))
}
