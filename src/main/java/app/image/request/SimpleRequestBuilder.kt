/*
 * Builds a basic image loader from an ImageRequestConfig and adds a load-callback setter to the
 * shared base settings.
 */
package app.image.request

import app.imageload.BaseImageLoader
import app.picker.model.ImageRequestConfig
import app.imageload.LoadCallback

/**
 * 基本的图片加载器
 *
 */
class SimpleRequestBuilder(private val options: ImageRequestConfig) : BaseRequestBuilder(options) {
    /**
     * Builds the image loader
     *
     * @return the loader
     */
    override fun build(): BaseImageLoader {
        // The base with-methods write into the same options.config, so that config is pushed into
        // the fresh loader before it is returned.
        val imageLoader = options.createLoader()
        imageLoader.updateConfig(options.config)

        return imageLoader
    }

    /**
     * 设置加载回调
     * @param loadCallback
     */
    fun withCallback(loadCallback: LoadCallback): SimpleRequestBuilder {
        options.config.listener = loadCallback

        return self()
    }

    override fun self(): SimpleRequestBuilder = this
}
