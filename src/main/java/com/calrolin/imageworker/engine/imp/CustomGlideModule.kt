/*
 * Configures Glide when it starts by swapping in CustomDiskCacheFactory as the disk cache, and
 * logs each setup hook; it registers no extra components.
 */
package com.calrolin.imageworker.engine.imp

import android.content.Context
import androidx.annotation.Keep
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import imageloader.CustomDiskCacheFactory
import logging.Logger as AppLogger
import com.bumptech.glide.module.AppGlideModule as GlideModuleBase

@Keep
class CustomGlideModule : GlideModuleBase() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        AppLogger.log("CustomGlideModule", "applyOptions")
        // Glide calls applyOptions before it builds its singleton, so every disk-cache read and
        // write uses this factory.
        builder.setDiskCache(CustomDiskCacheFactory())
    }

    /**
     * Left empty apart from logging, so Glide keeps its default loaders and decoders.
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        AppLogger.log("CustomGlideModule", "registerComponents")
    }
}
