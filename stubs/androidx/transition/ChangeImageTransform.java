// Stand-in for androidx.transition's ChangeImageTransform (not served): the framework ChangeImageTransform.
package androidx.transition;

public class ChangeImageTransform extends android.transition.ChangeImageTransform {
    public ChangeImageTransform() {
        super();
    }
}
