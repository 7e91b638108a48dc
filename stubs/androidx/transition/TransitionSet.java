// Stand-in for androidx.transition's TransitionSet (not served): the framework TransitionSet.
package androidx.transition;

public class TransitionSet extends android.transition.TransitionSet {
    public TransitionSet() {
        super();
    }
}
