/*
 * Declares a pluggable source of package-fragment providers for built-in declarations and finds
 * its implementation through the Java ServiceLoader. The companion resolves an implementation on
 * the first getInstance call and hands that same object to every later caller.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.AdditionalClassPartsProvider
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import java.util.ServiceLoader

interface BuiltInsProvider {
    companion object Loader {
        /**
         * PUBLICATION mode lets concurrent first callers each run the loader, but only one result
         * is stored and returned to all of them.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.PUBLICATION) { loadInstance() }

        fun getInstance(): BuiltInsProvider = lazyInstance.value

        private fun loadInstance(): BuiltInsProvider {
            // Loading through the interface's own class loader means the service registration must
            // be visible to that loader.
            val instances = ServiceLoader.load(
                BuiltInsProvider::class.java,
                BuiltInsProvider::class.java.classLoader
            )

            // When several implementations are registered, the first one the loader yields wins;
            // when none is found, this throws IllegalStateException.
            return instances.firstOrNull()
                ?: error("No BuiltInsLoader implementation was found. " +
                    "Please ensure that the META-INF/services/ is not stripped from your application and that the Java virtual machine is not running under a security manager")
        }
    }

    /**
     * 创建内置声明的模块 fragment 提供者。
     */
    fun createPackageFragmentProvider(
        storageManager: StorageManager,
        moduleDescriptor: ModuleDescriptor,
        classDescriptorFactories: Iterable<*>,
        platformDependentDeclarationFilter: PlatformDependentDeclarationFilter,
        additionalClassPartsProvider: AdditionalClassPartsProvider,
        isFallback: Boolean
    ): PackageFragmentProvider
}
