/*
 * Stores a list under a key in Prefs by passing its elements to put as separate vararg values.
 */
package com.bratelio.sticker.utils.extensions

import prefs.Prefs

fun Prefs.putList(key: String, list: List<*>) {
    put(key, *list.toTypedArray())
}
