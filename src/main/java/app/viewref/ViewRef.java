/*
 * Weakly holds a View, not keeping it from garbage collection.
 */
package app.viewref;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewRef extends WeakReference<View> {

    public ViewRef(View view) {
        super(view);
    }
}
