/*
 * Declares an enum with one constant, COMMENT, plus a Kotlin entries list built from values().
 */
package app.page.tracking;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CommentType {
    COMMENT,
    ;

    private static final EnumEntries<CommentType> entries = EnumEntriesKt.enumEntries(values());
}
