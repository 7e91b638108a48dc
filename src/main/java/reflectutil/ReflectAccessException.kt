/*
 * An exception type that carries an IllegalAccessException as its cause.
 */
package reflectutil

class ReflectAccessException(cause: IllegalAccessException) : Exception(cause)
