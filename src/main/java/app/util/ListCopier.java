/*
 * Null-preserving list copy: null gives null, otherwise Kotlin's toList returns the elements in
 * order.
 */
package app.util;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListCopier {

    public static final ListCopier INSTANCE = new ListCopier();

    private ListCopier(){}

    public static final List copyList(List list) {
        return list != null ? CollectionsKt.toList(list) : null;
    }
}
