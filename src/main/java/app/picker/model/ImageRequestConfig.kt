package app.picker.model

import app.imageload.BaseImageLoader
import app.imageload.Cancellable
import app.imageloader.GlideImageEngine

/**
 * One image request of ImageRequests: the settings its builder fills ([config], also [options])
 * and the engine that loads them.
 */
class ImageRequestConfig {
    val config = PickerState()

    fun options(): PickerState = config

    /** A fresh engine; the builder hands it [config]. */
    fun createLoader(): BaseImageLoader = GlideImageEngine()

    /** An engine without a request, for setup and cache lookups. */
    fun create(): Cancellable = createLoader()
}
