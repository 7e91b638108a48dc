/*
 * Three sort orders, with a cached Kotlin EnumEntries list of their values.
 */
package app.sticker3;

public enum SortOrder {
    SHOW,
    TOP,
    NEW;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
