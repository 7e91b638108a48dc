/*
 * Contract for taking a new list and refreshing its display.
 */
package callbacks;

import java.util.List;

public interface DataAdapter {

    void notifyDataSetChanged();

    void setDatas(List list);
}
