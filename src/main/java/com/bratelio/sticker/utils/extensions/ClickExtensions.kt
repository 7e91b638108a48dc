@file:JvmName("ClickExtensions")

package com.bratelio.sticker.utils.extensions

import android.view.View
import app.util.ViewUtils
import com.calrolin.common.utils.DensityUtils

/** A second tap within a second: ignore it. */
fun View.isFastClick(): Boolean = ViewUtils.isRapidClick(this)

fun View.shouldIgnoreClick(): Boolean = ViewUtils.isRapidClick(this)

@JvmName("floatDpToPxOf")
fun Float.floatDpToPx(): Int = DensityUtils.dpToPx(this)

@JvmName("floatToPx")
fun Float.dpToPx(): Int = DensityUtils.dpToPx(this)

@JvmName("intToPx")
fun Int.dpToPx(): Int = DensityUtils.dpToPx(this)

/** The same, read as a property (`16f.floatDpToPx`). */
val Float.floatDpToPx: Int
    get() = DensityUtils.dpToPx(this)
