/*
 * Binds a quit dialog layout with a FrameLayout root to a holder of seven required descendants: a
 * content column, two ad frames, cancel and quit button frames, a cancel label and a quit title.
 * inflate creates the tree detached, attaches it to the parent when asked and calls bind. bind
 * resolves the IDs in declaration order, stopping at the first absent one and throwing with its
 * resource name. A returned holder therefore always has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class QuitNativeAdBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * All seven child fields are final and set once in the private constructor, so a holder stays
     * tied to one view tree.
     */
    @NonNull
    public final LinearLayout actualContent;

    @NonNull
    public final FrameLayout adLayout;

    @NonNull
    public final FrameLayout adRoot;

    @NonNull
    public final FrameLayout cancelButton;

    @NonNull
    public final TextView cancelText;

    @NonNull
    public final FrameLayout quitButton;

    @NonNull
    public final TextView quitTitle;

    private QuitNativeAdBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout actualContent,
                                @NonNull FrameLayout adLayout, @NonNull FrameLayout adRoot,
                                @NonNull FrameLayout cancelButton, @NonNull TextView cancelText,
                                @NonNull FrameLayout quitButton, @NonNull TextView quitTitle) {
        this.rootView = rootView;
        this.actualContent = actualContent;
        this.adLayout = adLayout;
        this.adRoot = adRoot;
        this.cancelButton = cancelButton;
        this.cancelText = cancelText;
        this.quitButton = quitButton;
        this.quitTitle = quitTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuitNativeAdBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; false keeps the tree detached until the
        // explicit addView below.
        View root = inflater.inflate(R.layout.dialog_main_quit_native_ad, parent, false);
        // When attachToParent is true the parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuitNativeAdBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id at the missing view. For
        // instance, if ad_layout is absent, actual_content has already passed and the message
        // names ad_layout.
        missingId:
        {
            id = R.id.actual_content;
            LinearLayout actualContent = ViewBindings.findChildViewById(rootView, id);
            if (actualContent == null) {
                break missingId;
            }

            id = R.id.ad_layout;
            FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }

            // The adroot and ad_layout IDs are distinct entries, so both frames must exist in the
            // layout.
            id = R.id.adroot;
            FrameLayout adRoot = ViewBindings.findChildViewById(rootView, id);
            if (adRoot == null) {
                break missingId;
            }

            id = com.appsflyer.R.id.cancel_button;
            FrameLayout cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.cancel_text;
            TextView cancelText = ViewBindings.findChildViewById(rootView, id);
            if (cancelText == null) {
                break missingId;
            }

            id = R.id.quit_button;
            FrameLayout quitButton = ViewBindings.findChildViewById(rootView, id);
            if (quitButton == null) {
                break missingId;
            }

            id = R.id.quit_title;
            TextView quitTitle = ViewBindings.findChildViewById(rootView, id);
            if (quitTitle == null) {
                break missingId;
            }

            return new QuitNativeAdBinding((FrameLayout) rootView, actualContent, adLayout, adRoot,
                    cancelButton, cancelText, quitButton, quitTitle);
        }
        // getResourceName yields the package:type/entry name, which concat appends to the fixed
        // message text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
