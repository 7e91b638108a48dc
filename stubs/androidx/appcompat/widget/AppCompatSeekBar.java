// Stand-in for androidx.appcompat's AppCompatSeekBar (not served): the framework SeekBar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * App-namespace tickMark attributes are ignored here, unlike AppCompatSeekBar.
 */
public class AppCompatSeekBar extends android.widget.SeekBar {
    public AppCompatSeekBar(Context context) {
        super(context);
    }

    public AppCompatSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
