/*
 * Binds the recovery page view: whether it inflates the layout or wraps an existing view, it finds
 * seven required children by id, from the top and bottom frames to the swipe refresh layout and
 * list container. It exposes them as public final fields beside the ConstraintLayout root. The
 * constructor is private and only bind calls it, after every lookup has passed its null check, so
 * each instance holds all seven views non-null.
 */
package app.recovery.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.libs.recovery.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecoveryPageBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final FrameLayout topFrame;
    public final AppCompatImageView logoImage;
    public final ProgressBar loadingBar;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView messageText;
    public final LinearLayout listLayout;
    public final FrameLayout bottomFrame;

    private RecoveryPageBinding(
            ConstraintLayout root,
            FrameLayout topFrame,
            AppCompatImageView logoImage,
            ProgressBar loadingBar,
            SwipeRefreshLayout refreshLayout,
            TextView messageText,
            LinearLayout listLayout,
            FrameLayout bottomFrame) {
        this.root = root;
        this.topFrame = topFrame;
        this.logoImage = logoImage;
        this.loadingBar = loadingBar;
        this.refreshLayout = refreshLayout;
        this.messageText = messageText;
        this.listLayout = listLayout;
        this.bottomFrame = bottomFrame;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static RecoveryPageBinding inflate(LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    /**
     * attachToParent is applied by a separate addView after inflating with false, so the caller
     * must pass a non-null parent whenever it is true; a null parent with false gives the same
     * result as inflate.
     */
    public static RecoveryPageBinding inflateWithParent(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.a, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child in turn and throws NullPointerException with the resource name of the
     * first one missing, so a layout lacking several required ids reports only one per call. The
     * cast to ConstraintLayout comes last, so a wrong root type shows up as ClassCastException
     * only once every child has been found.
     */
    public static RecoveryPageBinding bind(View rootView) {
        int id;

        id = R.id.a;
        FrameLayout topFrame = ViewBindings.findChildViewById(rootView, id);
        if (topFrame == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.b;
        AppCompatImageView logoImage = ViewBindings.findChildViewById(rootView, id);
        if (logoImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.d;
        ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
        if (loadingBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.e;
        SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
        if (refreshLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.g;
        TextView messageText = ViewBindings.findChildViewById(rootView, id);
        if (messageText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.h;
        LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
        if (listLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.j;
        FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
        if (bottomFrame == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        return new RecoveryPageBinding(
                (ConstraintLayout) rootView,
                topFrame,
                logoImage,
                loadingBar,
                refreshLayout,
                messageText,
                listLayout,
                bottomFrame);
    }

    /**
     * Returns the same view that was passed to bind, typed as the ConstraintLayout it was cast to
     * there.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
