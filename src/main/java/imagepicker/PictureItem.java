/*
 * List item for one local image whose data the holders cast to File; its view type is the hash
 * code of the fixed name "Picture".
 */
package imagepicker;

import app.list.ListItem;

public class PictureItem extends ListItem {
    private static String typeName = "Picture";

    public PictureItem(Object data) {
        super(data);
    }

    public static boolean isType(int type) {
        return type == typeName.hashCode();
    }

    @Override
    public int getViewType() {
        return typeName.hashCode();
    }
}
