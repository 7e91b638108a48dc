/*
 * List item for an empty-result row; its view type is the hash code of the fixed name "NoContent",
 * and isType compares against that value.
 */
package imagepicker;

import app.list.ListItem;

public class NoContentItem extends ListItem {
    private static String typeName = "NoContent";

    public NoContentItem(Object data) {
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
