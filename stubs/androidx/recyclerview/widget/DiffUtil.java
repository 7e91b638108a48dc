// Stand-in for androidx.recyclerview (not served here): the members the app calls, doing the real work.
package androidx.recyclerview.widget;

public class DiffUtil {
    private DiffUtil() {
    }

    /** Tells whether two items are the same item and whether their contents are the same. */
    public abstract static class ItemCallback<T> {
        public abstract boolean areItemsTheSame(T oldItem, T newItem);

        public abstract boolean areContentsTheSame(T oldItem, T newItem);

        public Object getChangePayload(T oldItem, T newItem) {
            return null;
        }
    }
}
