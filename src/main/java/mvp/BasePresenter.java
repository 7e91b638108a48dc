/*
 * The view is held through a WeakReference, so the presenter does not keep a screen alive.
 * getActivity resolves it through BaseView or Fragment and returns null for any other type.
 * runOnView and runOnActivity run inline when already on the main looper and otherwise post to one
 * shared main Handler. isViewActive is checked when the action actually runs. onDestroy clears the
 * reference, so later calls find no view.
 */
package mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * A presenter holding its view (a BaseView or a fragment) weakly. runOnView / runOnActivity run on the main thread, and only
 * while the view's activity is alive.
 */
public abstract class BasePresenter<V> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final WeakReference<V> viewRef;

    public BasePresenter(V view) {
        this.viewRef = new WeakReference<>(view);
    }

    public V getView() {
        return viewRef.get();
    }

    public FragmentActivity getActivity() {
        V view = getView();
        if (view instanceof BaseView) {
            return ((BaseView) view).getActivity();
        }
        return view instanceof Fragment ? ((Fragment) view).getActivity() : null;
    }

    public Context getContext() {
        return getActivity();
    }

    public boolean isViewActive() {
        Activity activity = getActivity();
        // False once the view is collected or cleared, when the fragment has no activity, or when
        // the activity is finishing or destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public void runOnView(Consumer<V> action) {
        runOnMain(() -> {
            if (isViewActive()) {
                action.accept(getView());
            }
        });
    }

    public void runOnActivity(Consumer<Activity> action) {
        runOnMain(() -> {
            if (isViewActive()) {
                action.accept(getActivity());
            }
        });
    }

    public void onDestroy() {
        viewRef.clear();
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
