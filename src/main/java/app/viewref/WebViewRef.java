/*
 * Weakly holds a WebView, not keeping it from garbage collection.
 */
package app.viewref;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewRef extends WeakReference<WebView> {

    public WebViewRef(WebView view) {
        super(view);
    }
}
