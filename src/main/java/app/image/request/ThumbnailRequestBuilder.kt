/*
 * Builds a thumbnail loader: build creates one from the shared request config and applies the
 * settings the base with-methods stored there.
 */
package app.image.request

import app.imageload.ImageLoader
import app.picker.model.ImageRequestConfig

/**
 * 缩略图加载器
 *
 */
class ThumbnailRequestBuilder(private val options: ImageRequestConfig) : BaseRequestBuilder(options) {
    /**
     * 构建缩略图加载器
     *
     * @return 请求管理器
     */
    override fun build(): ImageLoader{
        val requestManager = options.createLoader()
        requestManager.updateConfig(options.config)

        return requestManager
    }

    override fun self(): ThumbnailRequestBuilder = this
}
