/*
 * Null-tolerant static helpers for raw collections. The lookup and size checks treat a null
 * collection as empty. The two mutating helpers either strip nulls in place or copy filtered
 * elements into another collection.
 */
package app.util;

import java.util.Collection;
import java.util.Iterator;

public abstract class CollectionUtils {
    @SuppressWarnings("rawtypes")
    public static boolean contains(Collection collection, Object obj) {
        if(collection == null) return false;
        return collection.contains(obj);
    }
    /**
     * 获取集合长度
     * @param collection
     *        集合，可为null
     * @return size int
     */
    @SuppressWarnings("rawtypes")
    public static int size(Collection collection) {
        if (collection == null) {
            return 0;
        }
        return collection.size();
    }

    /**
     * 功能描述：<br>
     * 判断集合是否为null或长度为0
     * @param param 集合参数
     * @return true|false
     */
    @SuppressWarnings("rawtypes")
    public static boolean isNullOrEmpty(Collection param) {
        if (param == null || param.isEmpty()) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("rawtypes")
    public static void removeNulls(Collection param) {
        if (isNullOrEmpty(param)) {
            return;
        }
        // Removal goes through the iterator so the loop does not hit
        // ConcurrentModificationException. An unmodifiable collection throws
        // UnsupportedOperationException at its first null element; a collection with no nulls is
        // left untouched.
        for(Iterator iter = param.iterator(); iter.hasNext() ;){
            if(iter.next() == null){
                iter.remove();
            }
        }
    }

    /**
     * 将from中非null且非空字符串的元素加入to
     */
    @SuppressWarnings("unchecked")
    public static void copyNonEmpty(Collection from, Collection to) {
        // Neither argument is null-checked, so both must be non-null. Existing elements of to are
        // kept, and a duplicate in from is added again if to accepts it. Strings for which
        // StringUtils.isEmpty is true are skipped.
        for(Object obj : from){
            if(obj == null){continue;}
            if(obj instanceof String && StringUtils.isEmpty((String) obj)) continue;
            to.add(obj);
        }
    }

}
