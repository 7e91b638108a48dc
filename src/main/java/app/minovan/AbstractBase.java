/*
 * Declares an empty abstract base type with no fields or methods.
 */
package app.minovan;

public abstract class AbstractBase {
}
