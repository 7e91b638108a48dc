// Stand-in for androidx.constraintlayout (not served here): the members the app calls, doing the real work.
// Gives the views it refers to its own visibility.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

public class Group extends ConstraintHelper {
    public Group(Context context) {
        super(context);
    }

    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Group(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewParent parent = getParent();
        if (parent instanceof ConstraintLayout) applyTo((ConstraintLayout) parent);
    }

    @Override
    public void updatePreLayout(ConstraintLayout container) {
        super.updatePreLayout(container);
        applyTo(container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof ConstraintLayout) applyTo((ConstraintLayout) getParent());
    }

    private void applyTo(ConstraintLayout container) {
        // Only visibility is copied to the referenced views; the library's Group also passes a
        // positive elevation on to them as translationZ.
        int visibility = getVisibility();
        for (int id : getReferencedIds()) {
            View v = container.viewById(id);
            if (v != null && v.getVisibility() != visibility) v.setVisibility(visibility);
        }
    }
}
