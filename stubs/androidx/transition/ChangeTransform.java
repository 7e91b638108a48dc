// Stand-in for androidx.transition's ChangeTransform (not served): the framework ChangeTransform.
package androidx.transition;

public class ChangeTransform extends android.transition.ChangeTransform {
    public ChangeTransform() {
        super();
    }
}
