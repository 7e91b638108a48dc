// Stand-in for androidx.appcompat's AppCompatRadioButton (not served): the framework RadioButton.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * App-namespace buttonTint is ignored here, unlike AppCompatRadioButton.
 */
public class AppCompatRadioButton extends android.widget.RadioButton {
    public AppCompatRadioButton(Context context) {
        super(context);
    }

    public AppCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
