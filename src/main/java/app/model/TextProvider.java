/*
 * Abstract type whose subclasses each supply a primary and a secondary text string.
 */
package app.model;

public abstract class TextProvider {
    public abstract String getPrimaryText();

    public abstract String getSecondaryText();
}
