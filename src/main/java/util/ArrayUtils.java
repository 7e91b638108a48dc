package util;

import java.lang.reflect.Array;
import java.util.Collection;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** The collection's items in a new array of the given item type (empty for null). */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Collection collection, Class<T> type) {
        if (collection == null) {
            return (T[]) Array.newInstance(type, 0);
        }
        return (T[]) collection.toArray((T[]) Array.newInstance(type, collection.size()));
    }
}
