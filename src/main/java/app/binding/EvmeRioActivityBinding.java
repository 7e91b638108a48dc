/*
 * Holds typed references to the root LinearLayout of the activity_mix_emoji layout and to twelve
 * of its descendants, so callers reach them as fields instead of looking them up again. The
 * inflate methods build the view tree from that layout and pass its root to bind. bind finds each
 * child by id and then either constructs the holder or throws an exception naming the first id it
 * could not find. The constructor is private, so bind is the only way to get an instance, and
 * every field is final once set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EvmeRioActivityBinding implements ViewBinding {
    /**
     * Kept private and typed as LinearLayout because bind casts the inflated root to that type;
     * callers reach it through getRoot.
     */
    private final LinearLayout root;

    public final FrameLayout adContainer;

    public final AVLoadingIndicatorView adLoading;

    public final FrameLayout adPlaceholder;

    public final FrameLayout adView;

    public final ImageView closeBtn;

    public final FrameLayout library;

    public final View placeholder;

    public final FrameLayout receiveEmojiLayout;

    /**
     * Filled from R.id.send_emoji_vp, so searching the layout for a name that matches this field
     * will not find its view.
     */
    public final ViewPager2 emojiPager;

    public final TabLayout tabLayout;

    public final ConstraintLayout titleBar;

    public final TextView toastView;

    /**
     * Only bind calls this, and only after every argument has passed its null check, so no field
     * of an instance is ever null.
     */
    private EvmeRioActivityBinding(LinearLayout root, FrameLayout adContainer,
            AVLoadingIndicatorView adLoading, FrameLayout adPlaceholder, FrameLayout adView,
            ImageView closeBtn, FrameLayout library, View placeholder,
            FrameLayout receiveEmojiLayout, ViewPager2 emojiPager, TabLayout tabLayout,
            ConstraintLayout titleBar, TextView toastView) {
        this.root = root;
        this.adContainer = adContainer;
        this.adLoading = adLoading;
        this.adPlaceholder = adPlaceholder;
        this.adView = adView;
        this.closeBtn = closeBtn;
        this.library = library;
        this.placeholder = placeholder;
        this.receiveEmojiLayout = receiveEmojiLayout;
        this.emojiPager = emojiPager;
        this.tabLayout = tabLayout;
        this.titleBar = titleBar;
        this.toastView = toastView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static EvmeRioActivityBinding inflate(LayoutInflater inflater) {
        // With a null parent the root gets no layout params from a container and is not attached
        // anywhere; the caller decides where getRoot() goes.
        return inflate(inflater, null, false);
    }

    public static EvmeRioActivityBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false makes LayoutInflater return the layout's own root instead of the parent,
        // while a non-null parent still supplies layout params. Attaching by hand below means bind
        // always receives the layout root. A true attachToParent with a null parent throws a
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_mix_emoji, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EvmeRioActivityBinding bind(View rootView) {
        // Looks up each required child in turn; the first missing one is reported by name.
        int id;
        // Each break leaves this block with id still holding the lookup that failed. The block
        // ends in a return, so the throw after it runs only after a break. For example, if
        // ad_loading is missing, the ad_container view already found is discarded and the error
        // names ad_loading.
        missingId: {
            id = R.id.ad_container;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.ad_loading;
            AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
            if (adLoading == null) {
                break missingId;
            }

            id = R.id.ad_placeholder;
            FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (adPlaceholder == null) {
                break missingId;
            }

            id = R.id.adView;
            FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.close_btn;
            ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }

            id = R.id.library;
            FrameLayout library = ViewBindings.findChildViewById(rootView, id);
            if (library == null) {
                break missingId;
            }

            id = R.id.placeholder;
            View placeholder = ViewBindings.findChildViewById(rootView, id);
            if (placeholder == null) {
                break missingId;
            }

            id = R.id.receive_emoji_layout;
            FrameLayout receiveEmojiLayout = ViewBindings.findChildViewById(rootView, id);
            if (receiveEmojiLayout == null) {
                break missingId;
            }

            id = R.id.send_emoji_vp;
            ViewPager2 emojiPager = ViewBindings.findChildViewById(rootView, id);
            if (emojiPager == null) {
                break missingId;
            }

            id = R.id.tablayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.title_bar;
            ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.toast_view;
            TextView toastView = ViewBindings.findChildViewById(rootView, id);
            if (toastView == null) {
                break missingId;
            }

            // The cast runs only after all twelve children are found. A root that is not a
            // LinearLayout throws ClassCastException here rather than the missing-view exception.
            return new EvmeRioActivityBinding((LinearLayout) rootView, adContainer, adLoading,
                    adPlaceholder, adView, closeBtn, library, placeholder, receiveEmojiLayout,
                    emojiPager, tabLayout, titleBar, toastView);
        }
        // getResourceName gives a name of the form package:id/toast_view, so the message names the
        // view that is missing. If the id is unknown to the root's resources, getResourceName
        // throws its own exception instead.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
