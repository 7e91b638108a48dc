package app.list;

import android.os.Bundle;

/**
 * One entry of a feed list: the data it shows, its view type and a few extras. The adapter reads
 * {@link #getViewType()}, which by default is {@link #getTypeId()}, which is {@link #typeId()}.
 */
public class ListItem {

    private final Object data;
    private Bundle extras;

    public ListItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem() {
        return (T) data;
    }

    /** The view type of this kind of item; by default a hash of its class name. */
    public int typeId() {
        return getClass().getName().hashCode();
    }

    public int getTypeId() {
        return typeId();
    }

    public int getViewType() {
        return getTypeId();
    }

    public void putExtra(String key, boolean value) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean(key, value);
    }

    public boolean getBooleanExtra(String key, boolean def) {
        return extras == null ? def : extras.getBoolean(key, def);
    }
}
