/*
 * Holds one static varargs method over view roots, and its body is empty.
 */
package ads;

import android.view.ViewGroup;

public abstract class ViewUtils {
    // Intentionally does nothing.
    public static void ignoreViews(ViewGroup... roots) {
    }
}
