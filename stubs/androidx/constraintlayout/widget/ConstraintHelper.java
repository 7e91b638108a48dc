// Stand-in for androidx.constraintlayout (not served here): the members the app calls, doing the real work.
// A helper view that refers to other children of its ConstraintLayout (app:constraint_referenced_ids).
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Only the res-auto constraint_referenced_ids value is read, and names are looked up with
 * getIdentifier in the app package; a null array in setReferencedIds becomes empty, whereas the
 * library's loop over it throws.
 */
public abstract class ConstraintHelper extends View {
    protected int[] mIds = new int[0];
    private String mReferenceNames;

    public ConstraintHelper(Context context) {
        this(context, null);
    }

    public ConstraintHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) mReferenceNames = attrs.getAttributeValue(ConstraintLayout.RES_AUTO, "constraint_referenced_ids");
    }

    public int[] getReferencedIds() {
        resolveNames();
        return Arrays.copyOf(mIds, mIds.length);
    }

    public void setReferencedIds(int[] ids) {
        mReferenceNames = null;
        mIds = ids == null ? new int[0] : Arrays.copyOf(ids, ids.length);
        requestLayout();
    }

    private void resolveNames() {
        if (mReferenceNames == null) return;
        String[] names = mReferenceNames.split(",");
        int[] ids = new int[names.length];
        int n = 0;
        for (String name : names) {
            name = name.trim();
            if (name.startsWith("@+id/")) name = name.substring(5);
            else if (name.startsWith("@id/")) name = name.substring(4);
            if (name.isEmpty()) continue;
            int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
            if (id != 0) ids[n++] = id;
        }
        mIds = Arrays.copyOf(ids, n);
        mReferenceNames = null;
    }

    public boolean references(int id) {
        resolveNames();
        if (id == View.NO_ID) return false;
        for (int i : mIds) if (i == id) return true;
        return false;
    }

    /** Called by the ConstraintLayout before it measures its children. */
    public void updatePreLayout(ConstraintLayout container) {
        resolveNames();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
