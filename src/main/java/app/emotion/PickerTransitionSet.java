/*
 * Builds a transition that animates view bounds, view transforms and image matrices, all on a
 * decelerating curve.
 */
package app.emotion;

import android.view.animation.DecelerateInterpolator;

import androidx.transition.TransitionSet;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;

public final class PickerTransitionSet extends TransitionSet {
    public PickerTransitionSet() {
        // Ordering 0 is TransitionSet's together ordering, so the three transitions run at once
        // rather than one after another.
        setOrdering(0);
        addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform())
                .addTransition(new ChangeImageTransform());
        setInterpolator(new DecelerateInterpolator());
    }
}
