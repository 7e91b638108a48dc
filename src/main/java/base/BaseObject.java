/*
 * Abstract base class with no members beyond its protected constructor.
 */
package base;

public abstract class BaseObject {
    protected BaseObject() {}
}
