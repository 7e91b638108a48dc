package app.emotion;

import android.view.animation.DecelerateInterpolator;

import androidx.transition.TransitionSet;
import androidx.transition.c_2;
import androidx.transition.d_2;
import androidx.transition.e_2;

public final class PickerTransitionSet extends TransitionSet {
    public PickerTransitionSet() {
        // Ordering 0 starts all three transitions together; they share the decelerate
        // interpolator.
        setOrdering(0);
        addTransition(new c_2())
                .addTransition(new e_2())
                .addTransition(new d_2());
        setInterpolator(new DecelerateInterpolator());
    }
}
