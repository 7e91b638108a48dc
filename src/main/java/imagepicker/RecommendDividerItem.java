/*
 * List item for the divider row; its view type is the hash code of the fixed name
 * "RecommendDivider", which isType checks.
 */
package imagepicker;

import app.list.ListItem;

public class RecommendDividerItem extends ListItem {
    private static String typeName = "RecommendDivider";

    public RecommendDividerItem(Object data) {
        super(data);
    }

    public static boolean isType(int type) {
        return typeName.hashCode() == type;
    }

    @Override
    public int getViewType() {
        return typeName.hashCode();
    }

}
