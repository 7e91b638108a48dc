// Stand-in for androidx.core's IconCompat (not served): a platform Icon.
package androidx.core.graphics.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class IconCompat {
    private final Icon mIcon;

    private IconCompat(Icon icon) {
        mIcon = icon;
    }

    public static IconCompat createWithResource(Context context, int resId) {
        return new IconCompat(Icon.createWithResource(context, resId));
    }

    public Icon toIcon() {
        return mIcon;
    }

    /**
     * Ignores the context and returns the same stored Icon; the library builds a new Icon on each
     * call.
     */
    public Icon toIcon(Context context) {
        return mIcon;
    }
}
