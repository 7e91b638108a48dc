/*
 * Starts traversal from window roots. It gathers the distinct root views of trackable items held
 * by ItemTracker, in ascending z order. Each root goes to the visitor with the child traverser as
 * the next step. traverse ignores its view argument, and getViewInfo returns a zero-size state
 * carrying RootState.
 */
package app.exposure;

import android.view.View;

import tracker.ItemTracker;

import tracking.TrackedItem;

import viewstate.RootState;
import viewstate.ViewStateJson;
import viewstate.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public class RootViewTraverser implements ViewTraverser {

	private final ViewTraverser delegate;

	public RootViewTraverser(ViewTraverser childTraverser) {
		this.delegate = childTraverser;
	}

	@Override
	public JSONObject getViewInfo(View view) {
		JSONObject ret = ViewStateJson.createState(0, 0, 0, 0);
		ViewStateJson.addRootState(ret, RootState.get());
		return ret;
	}

	// Collects the distinct root views of all tracked views, kept sorted by ascending z.
	ArrayList<View> collectRootViews() {
		ArrayList<View> roots = new ArrayList<>();
		ItemTracker tracker = ItemTracker.getInstance();
		if (tracker != null) {
			Collection<TrackedItem> visible = tracker.getTrackedItems();
			// The identity map deduplicates roots by reference, so each root is added once even
			// when many tracked views share it.
			IdentityHashMap<View, View> seen = new IdentityHashMap<>(visible.size() * 2 + 3);
			for (TrackedItem cur : visible) {
				View curView = cur.getView();
				if (curView == null) {
					continue;
				}
				if (!ViewUtils.isTrackable(curView)) {
					continue;
				}
				View curRoot = curView.getRootView();
				if (curRoot != null) {
					if (!seen.containsKey(curRoot)) {
						seen.put(curRoot, curRoot);
						float rootZ = ViewUtils.getZ(curRoot);
						int index = roots.size();
						// Insertion step that walks back past roots with a larger z, so roots with
						// equal z keep first-seen order. Example: existing z values 0 and 5 with a
						// new z of 3 insert the new root at index 1.
						while (index > 0) {
							View exist = roots.get(index - 1);
							float existZ = ViewUtils.getZ(exist);
							if (existZ > rootZ) {
								index--;
							} else {
								break;
							}
						}
						roots.add(index, curRoot);
					}
				}
			}
		}
		return roots;
	}

	@Override
	public void traverse(View view, JSONObject batchInfo, ViewVisitor visitor, boolean sortByZIndex, boolean visibility) {
		ArrayList<View> roots = collectRootViews();
		for (View root : roots) {
			visitor.visit(root, delegate, batchInfo, visibility);
		}
	}
}
