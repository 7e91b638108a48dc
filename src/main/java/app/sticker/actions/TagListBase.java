/*
 * An abstract type with no members, so it defines no behaviour.
 */
package app.sticker.actions;

public abstract class TagListBase {
}
