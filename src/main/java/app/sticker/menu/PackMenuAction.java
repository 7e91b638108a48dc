/*
 * Six actions a sticker pack menu can offer, with Kotlin enum entries cached once.
 */
package app.sticker.menu;

import kotlin.enums.EnumEntriesKt;

public enum PackMenuAction {
    SHARE,
    REPORT,
    BLOCK,
    DELETE,
    TURN_PRIVATE,
    TURN_PUBLIC;

    private static final kotlin.enums.EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
