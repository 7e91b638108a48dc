/*
 * Receives a rectangle through onBoundsChanged when bounds change.
 */
package callbacks2;

import android.graphics.RectF;

public interface BoundsListener {
 void onBoundsChanged(
        RectF rectF
    );
}
