// Stand-in for androidx.transition's ChangeBounds (not served): the framework ChangeBounds.
package androidx.transition;

public class ChangeBounds extends android.transition.ChangeBounds {
    public ChangeBounds() {
        super();
    }
}
