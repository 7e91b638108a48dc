/*
 * Creates an instance of a Kotlin class through its single constructor whose parameters are all
 * optional, calling it with default values only.
 */
package reflectutil

import java.lang.reflect.InvocationTargetException
import kotlin.reflect.KClass
import kotlin.reflect.KFunction

abstract class ConstructorUtils {
    companion object {
        @JvmStatic
        @Throws(
            CloneNotSupportedException::class,
            InstantiationException::class,
            InvocationTargetException::class,
            ReflectAccessException::class
        )
        fun KClass<*>.callNoArgConstructor(): Any? {
            var firstNoArgConstructor: KFunction<*>? = null
            var ambiguousConstructors: Boolean = false

            // A constructor qualifies when every parameter is optional, so a constructor with no
            // parameters qualifies too.
            nextFirstNoArgConstructor@ for (constructor in constructors) {
                for (parameter in constructor.parameters) {
                    if (!parameter.isOptional) {
                        continue@nextFirstNoArgConstructor
                    }
                }

                // Finding a second qualifying constructor stops the scan and marks the result as
                // ambiguous.
                if (firstNoArgConstructor != null) {
                    ambiguousConstructors = true
                    break
                }

                firstNoArgConstructor = constructor
            }
            // Zero or several qualifying constructors throw IllegalArgumentException; otherwise
            // callBy with an empty map fills each parameter from its default.
            return ((if (ambiguousConstructors) null else firstNoArgConstructor) ?:
            throw IllegalArgumentException("Class should have a single no-arg constructor: $this"))
                .callBy(emptyMap())

        }
    }
}
