/*
 * Describes one user property whose value comes from a factory or an overriding resolveValue. It
 * reports changes through PropertyManager only while registered there, and it skips a value equal
 * to the last one it reported.
 */
package app.property

import android.text.TextUtils

abstract class PropertyValue @JvmOverloads constructor(val key : String, private var factory : (() -> Any?)? = null) {

    /**
     * 设置值创建的工厂方法
     */
    fun setFactory(factory : (() -> Any?)?) {
        // Takes effect on the next resolveValue call.
        this.factory = factory
    }
    /**
     * 根据参数创建需要的值，如果需要实现逻辑可以通过创建子类实现 resolveValue
     */
    open fun resolveValue() : Any = factory?.invoke() ?:
    throw RuntimeException("必须实现其中一个 1、参数实现 2、方法实现")

    /**
     * 缓存的值，如果上报了相同属性则不重复上报
     */
    private var cachedValue : Any? = null

    @Synchronized
    fun update() {
        val value = resolveValue()
        // The value is resolved even when the property is not registered, so the factory runs on
        // every call.
        if (!PropertyManager.isRegistered(this)) {
            return
        }
        cachedValue?.apply {
            // Int, String, Long and Boolean skip equal values, e.g. cached 3 and new 3 report
            // nothing. Once anything is cached, any other type returns here.
            when (value) {
                is Int -> if (value == this as Int) return
                is String -> if (TextUtils.equals(value, this as String)) return
                is Long -> if (value == this as Long) return
                is Boolean -> if(value == this as Boolean) return
                else -> return
            }
        }
        cachedValue = value
        PropertyManager.report(false, this, value)
    }

    /**
     * Forgets the reported value and reports the current one again.
     */
    @Synchronized
    fun reset() {
        // Clearing the cache first makes update report even an unchanged value.
        cachedValue = null
        update()
    }
}
