/*
 * Contract for walking views: traverse hands views to a visitor along with the traverser to use
 * next, and getViewInfo describes a view as JSON.
 */
package app.exposure;

import android.view.View;

import org.json.JSONObject;

public interface ViewTraverser {

	interface ViewVisitor {
		void visit(View view, ViewTraverser traverser, JSONObject batchInfo, boolean force);
	}

	JSONObject getViewInfo(View view);

	void traverse(View root, JSONObject batchInfo, ViewVisitor visitor, boolean sortByZIndex, boolean visibility);

}
