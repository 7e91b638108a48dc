/*
 * Three task actions, with a Kotlin EnumEntries view of all of them.
 */
package melvomex;

public enum TaskAction {
    DOWNLOAD,
    ADD,
    NONE;

    private static final kotlin.enums.EnumEntries actionLookup = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
