// Stand-in for androidx.fragment's FragmentContainerView (not served): a FrameLayout that holds fragment views; with
// android:name in the layout it adds that fragment to the Activity's FragmentManager when inflated.
package androidx.fragment.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FragmentContainerView extends FrameLayout {
    public FragmentContainerView(Context context) {
        super(context);
    }

    public FragmentContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.name, android.R.attr.tag});
        String name = a.getString(0);
        String tag = a.getString(1);
        a.recycle();
        FragmentActivity activity = findActivity(context);
        if (name == null || activity == null || getId() == NO_ID) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.findFragmentById(getId()) != null) return;
        try {
            Fragment fragment = (Fragment) context.getClassLoader().loadClass(name).getDeclaredConstructor().newInstance();
            fragment.mContainer = this;
            fm.beginTransaction().setReorderingAllowed(true).add(getId(), fragment, tag).commitNowAllowingStateLoss();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to instantiate fragment " + name, e);
        }
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) return (FragmentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public <F extends Fragment> F getFragment() {
        FragmentActivity activity = findActivity(getContext());
        @SuppressWarnings("unchecked") F f = activity == null ? null
                : (F) activity.getSupportFragmentManager().findFragmentById(getId());
        return f;
    }
}
