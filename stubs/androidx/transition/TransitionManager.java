// Stand-in for androidx.transition's TransitionManager (not served): the framework TransitionManager.
package androidx.transition;

import android.transition.Transition;
import android.view.ViewGroup;

public class TransitionManager {
    public static void beginDelayedTransition(ViewGroup sceneRoot) {
        android.transition.TransitionManager.beginDelayedTransition(sceneRoot);
    }

    /**
     * This overload takes a framework android.transition.Transition, not an androidx one.
     */
    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        android.transition.TransitionManager.beginDelayedTransition(sceneRoot, transition);
    }

}
