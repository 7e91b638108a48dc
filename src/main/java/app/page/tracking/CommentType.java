package app.page.tracking;

import gw.EnumEntries;
import gw.EnumEntriesKt;

public enum CommentType {
    COMMENT,
    ;

    /**
     * Built once from values() when the enum class loads.
     */
    private static final EnumEntries<CommentType> entries = EnumEntriesKt.enumEntries(values());
}
