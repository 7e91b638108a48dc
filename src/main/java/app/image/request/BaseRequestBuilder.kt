package app.image.request

import app.imageload.RequestManager
import app.picker.model.Bounds
import app.picker.model.ImageRequestConfig
import app.picker.model.TextPlaceholder
import base.BaseObject
import app.imageload.RequestListener

/**
 * 图片请求配置.
 *
 * 提供形状/尺寸等通用设置. 基础的通用设置由该类提供, 高级设置请使用该类的子类
 *
 * @see ThumbnailRequestBuilder
 * @see SimpleRequestBuilder
 *
 */
abstract class BaseRequestBuilder(private val options: ImageRequestConfig) {
    /**
     * 配置图片做转换
     */
    fun withTransformation(transformation: RequestListener?): BaseRequestBuilder {
        // The setting is written straight into the shared options.config. Nothing is copied, so
        // build() picks up every setting made before it.
        options.config.sourceItem = transformation

        // self() returns the concrete subclass instance, so calls can be chained. The declared
        // return type is still BaseRequestBuilder.
        return self()
    }

    /**
     * 配置加载过程中的图片占位符
     *
     * @param placeholder 占位符
     * @return 构造器本身
     */
    fun withPlaceholder(placeholder: TextPlaceholder): BaseRequestBuilder {
        options.config.placeholder = placeholder

        return self()
    }

    /**
     * 设置形状
     *
     * @param shape 形状
     */
    fun withShape(shape: BaseObject): BaseRequestBuilder {
        options.config.config = shape

        return self()
    }

    /**
     * 设置尺寸
     *
     * @param outputSize 目标尺寸
     * @return 构造器本身
     */
    fun withSize(outputSize: Bounds): BaseRequestBuilder {
        options.config.pickerMode = outputSize

        return self()
    }

    /**
     * 控制是否启用动画播放
     * @param animate true: 启用动画
     * @return 构造器本身
     */
    fun withAnimation(animate: Boolean): BaseRequestBuilder {
        options.config.enabled = animate

        return self()
    }

    /**
     * 配置优先级
     *
     * @param priority 优先级
     * @return 构造器本身
     */
    fun withPriority(priority: Int): BaseRequestBuilder {
        options.config.limit = priority

        return self()
    }

    /**
     * 构建图片加载器
     *
     * @return 图片加载支持
     */
    abstract fun build(): RequestManager

    /**
     * 返回其当前对象
     */
    protected abstract fun self(): BaseRequestBuilder
}
