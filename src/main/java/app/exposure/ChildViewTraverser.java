/*
 * Walks the direct children of a ViewGroup, either in child order or grouped by ascending getZ.
 * Each child goes to the visitor with this traverser, so the visitor can recurse through it.
 * getViewInfo reports a view's on-screen position and size as JSON.
 */
package app.exposure;

import android.view.View;
import android.view.ViewGroup;

import viewstate.ViewStateJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class ChildViewTraverser implements ViewTraverser {

	/**
	 * Reused across getViewInfo calls; each call overwrites it before reading it.
	 */
	private final int[] screenLocation = new int[2];

	private void traverseChildren(ViewGroup parent, JSONObject batchInfo, ViewVisitor visitor, boolean visibility) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			visitor.visit(child, this, batchInfo, visibility);
		}
	}

	private void traverseChildrenByZ(ViewGroup parent, JSONObject batchInfo, ViewVisitor visitor, boolean visibility) {
		// Buckets children by exact z value, keeping child order within a bucket, then visits the
		// buckets from lowest to highest z. Example: A(z=2), B(z=0), C(z=2) are visited as B, A,
		// C.
		HashMap<Float, ArrayList<View>> zViewMap = new HashMap<>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			ArrayList<View> zViews = zViewMap.get(child.getZ());
			if (zViews == null) {
				zViews = new ArrayList<>();
				zViewMap.put(child.getZ(), zViews);
			}
			zViews.add(child);
		}

		ArrayList<Float> keys = new ArrayList<>(zViewMap.keySet());
		Collections.sort(keys);
		for (Float key : keys) {
			ArrayList<View> views = zViewMap.get(key);
			for (View view : views) {
				visitor.visit(view, this, batchInfo, visibility);
			}
		}
	}

	@Override
	public JSONObject getViewInfo(View view) {
		JSONObject ret;
		// A null view yields an all-zero state instead of failing.
		if (view == null) {
			ret = ViewStateJson.createState(0, 0, 0, 0);
		} else {
			int w = view.getWidth();
			int h = view.getHeight();
			view.getLocationOnScreen(screenLocation);
			int tmpX = screenLocation[0];
			int tmpY = screenLocation[1];
			ret = ViewStateJson.createState(tmpX, tmpY, w, h);
		}
		return ret;
	}

	@Override
	public void traverse(View view, JSONObject batchInfo, ViewVisitor visitor, boolean sortByZIndex, boolean visibility) {
		// A view that is not a ViewGroup has no children, so nothing is visited.
		if (view instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) view;
			if (sortByZIndex) {
				traverseChildrenByZ(parent, batchInfo, visitor, visibility);
			} else {
				traverseChildren(parent, batchInfo, visitor, visibility);
			}
		}
	}


}
