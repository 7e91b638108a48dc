/*
 * Shortens numbers of 1000 or more to thousands with one decimal, e.g. "1530" to "1.5K"; other
 * input returns unchanged.
 */
package com.bratelio.sticker.utils.extensions

import logging.Logger

fun String.compactNumber(): String {
    try {
        var value = this.toDouble()
        if (value >= 1000) {
            value /= 1000
            return String.format("%.1f", value) + "K"
        }
    } catch (ignore: Exception) {
        Logger.error("NumToK", ignore)
    }
    return this
}
