// Stand-in for androidx.appcompat's AppCompatButton (not served): the framework Button.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * App-namespace backgroundTint is ignored here, unlike AppCompatButton.
 */
public class AppCompatButton extends android.widget.Button {
    public AppCompatButton(Context context) {
        super(context);
    }

    public AppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
