/*
 * Three editing modes, also kept as a Kotlin EnumEntries list.
 */
package editor.mode;

import kotlin.enums.EnumEntriesKt;

public enum EditMode {
    NONE(), LASSO(), ERASER();

    private static final kotlin.enums.EnumEntries lookup = EnumEntriesKt.enumEntries(values());
}
