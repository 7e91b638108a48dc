/*
 * Supplies a KotlinBuiltIns backed by its own lock-based storage manager, with a lazily created
 * shared instance; when isFallback is true, construction also builds the built-ins module.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

class DefaultBuiltIns(isFallback: Boolean = true) :
    KotlinBuiltIns(LockBasedStorageManager("DefaultBuiltIns")) {
    companion object {
        /**
         * 获取默认的内置实现实例，使用延迟初始化。
         */
        val instance: DefaultBuiltIns by lazy { DefaultBuiltIns() }
    }

    init {
        if (isFallback) {
            createBuiltInsModule(false)
        }
    }
}
