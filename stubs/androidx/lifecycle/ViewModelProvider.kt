// Stand-in for androidx.lifecycle:lifecycle-viewmodel's Android ViewModelProvider (not served): one class carrying
// the Android API the app calls (ViewModelProvider(owner[, factory]), get(Class), Factory.create(Class)) and the
// KMP API that the served lifecycle-viewmodel-compose/-savedstate jars link against (Companion.create, get(KClass),
// Factory.create(KClass, CreationExtras), VIEW_MODEL_KEY). It takes the place of the class of the same name in
// lifecycle-viewmodel-desktop (the rest of that jar is used as served).
package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import kotlin.reflect.KClass

class ViewModelProvider @JvmOverloads constructor(
    private val store: ViewModelStore,
    private val factory: Factory,
    private val defaultCreationExtras: CreationExtras = CreationExtras.Empty,
) {
    constructor(owner: ViewModelStoreOwner) : this(owner.viewModelStore, defaultFactory(owner), defaultExtras(owner))

    constructor(owner: ViewModelStoreOwner, factory: Factory) : this(owner.viewModelStore, factory, defaultExtras(owner))

    /**
     * The library throws IllegalArgumentException for a class with no canonical name (local or
     * anonymous); here the binary name is used in the key instead, so such classes are accepted.
     */
    fun <T : ViewModel> get(modelClass: Class<T>): T =
        get("$DEFAULT_KEY:" + (modelClass.canonicalName ?: modelClass.name), modelClass)

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> get(key: String, modelClass: Class<T>): T {
        val existing = store.get(key)
        if (modelClass.isInstance(existing)) {
            (factory as? OnRequeryFactory)?.onRequery(existing!!)
            return existing as T
        }
        val extras = MutableCreationExtras(defaultCreationExtras)
        extras[VIEW_MODEL_KEY] = key
        val model = factory.create(modelClass.kotlin, extras)
        store.put(key, model)
        return model
    }

    fun <T : ViewModel> get(modelClass: KClass<T>): T = get(modelClass.java)

    fun <T : ViewModel> get(key: String, modelClass: KClass<T>): T = get(key, modelClass.java)

    interface Factory {
        fun <T : ViewModel> create(modelClass: Class<T>): T =
            throw UnsupportedOperationException("Factory.create(Class) is not implemented by " + javaClass.name)

        fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = create(modelClass)

        fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = create(modelClass.java, extras)
    }

    open class OnRequeryFactory {
        open fun onRequery(viewModel: ViewModel) {}
    }

    /** Makes ViewModels through their no-argument constructor. */
    open class NewInstanceFactory : Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            try {
                val ctor = modelClass.getDeclaredConstructor()
                // Making the constructor accessible lets a private no-argument constructor work
                // here; the library does not do this, so a private one fails there.
                ctor.isAccessible = true
                return ctor.newInstance()
            } catch (e: ReflectiveOperationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
        }

        override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T = create(modelClass.java, extras)

        companion object {
            private var sInstance: NewInstanceFactory? = null

            @JvmStatic
            val instance: NewInstanceFactory
                get() = sInstance ?: NewInstanceFactory().also { sInstance = it }
        }
    }

    companion object {
        private const val DEFAULT_KEY = "androidx.lifecycle.ViewModelProvider.DefaultKey"

        @JvmField
        val VIEW_MODEL_KEY: CreationExtras.Key<String> = object : CreationExtras.Key<String> {}

        @JvmStatic
        @JvmOverloads
        fun create(
            owner: ViewModelStoreOwner,
            factory: Factory = defaultFactory(owner),
            extras: CreationExtras = defaultExtras(owner),
        ): ViewModelProvider = ViewModelProvider(owner.viewModelStore, factory, extras)

        @JvmStatic
        @JvmOverloads
        fun create(
            store: ViewModelStore,
            factory: Factory = NewInstanceFactory.instance,
            extras: CreationExtras = CreationExtras.Empty,
        ): ViewModelProvider = ViewModelProvider(store, factory, extras)

        internal fun defaultFactory(owner: ViewModelStoreOwner): Factory =
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory
            else NewInstanceFactory.instance

        internal fun defaultExtras(owner: ViewModelStoreOwner): CreationExtras =
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras
            else CreationExtras.Empty
    }
}
