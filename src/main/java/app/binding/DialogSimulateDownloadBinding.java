/*
 * Binds the dialog_simulate_download layout: a FrameLayout root plus thirty required child views,
 * among them buttons, text labels, images, a loading indicator and several container areas.
 * inflate creates the view tree and hands it to bind, which looks up each child by id in the order
 * the fields are declared and stops at the first one that is absent. When all thirty are found
 * they go to the private constructor in that same order, so every public field is non-null from
 * the moment a binding exists; otherwise bind throws a NullPointerException naming the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CardBtn;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogSimulateDownloadBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Declared as CardBtn, so callers use that widget's methods directly without casting;
     * cancelActiveBtn, oopsActiveBtn and retryBtn share this type.
     */
    @NonNull
    public final CardBtn activeBtn;

    @NonNull
    public final CardView activeMakeMore;

    /**
     * ad_badge is also bound as an ImageView by the maker meme binding; each binding resolves it
     * only within its own inflated tree.
     */
    @NonNull
    public final ImageView adBadge;

    @NonNull
    public final FrameLayout adLayout;

    @NonNull
    public final TextView addFailTv;

    @NonNull
    public final FrameLayout adroot;

    /**
     * bind's generic lookup casts to this indicator type, so a different view class under
     * animation_view fails with ClassCastException instead of returning null.
     */
    @NonNull
    public final AVLoadingIndicatorView animationView;

    @NonNull
    public final CardBtn cancelActiveBtn;

    @NonNull
    public final LinearLayout cancelArea;

    @NonNull
    public final TextView cancelTitle;

    @NonNull
    public final TextView cancelWarningText;

    /**
     * close_btn is a FrameLayout here but an ImageView in the reward tip binding, so code shared
     * between the two dialogs cannot assume one type for it.
     */
    @NonNull
    public final FrameLayout closeBtn;

    @NonNull
    public final LinearLayout failArea;

    @NonNull
    public final FrameLayout howContainer;

    @NonNull
    public final AppCompatImageView icHow;

    @NonNull
    public final AppCompatImageView icSuccess;

    @NonNull
    public final CardBtn oopsActiveBtn;

    @NonNull
    public final LinearLayout oopsArea;

    @NonNull
    public final TextView oopsTitle;

    @NonNull
    public final TextView oopsWarningText;

    @NonNull
    public final TextView prepareSubtitle;

    @NonNull
    public final TextView prepareTitle;

    @NonNull
    public final FrameLayout preparingArea;

    @NonNull
    public final CardBtn retryBtn;

    /**
     * Named rootView2 because rootView already holds the layout root; it refers to the child with
     * id root_view, not to what getRoot returns.
     */
    @NonNull
    public final LinearLayout rootView2;

    @NonNull
    public final LinearLayout successArea;

    @NonNull
    public final TextView successTitle;

    @NonNull
    public final AppCompatTextView tipsHow;

    @NonNull
    public final ConstraintLayout topArea;

    @NonNull
    public final TextView warningText;

    /**
     * Takes the root plus thirty views in declaration order; bind must pass them in exactly this
     * order, because many neighbours share a type, such as cancelTitle and cancelWarningText, and
     * a swap would still compile.
     */
    private DialogSimulateDownloadBinding(@NonNull FrameLayout rootView,
            @NonNull CardBtn activeBtn, @NonNull CardView activeMakeMore,
            @NonNull ImageView adBadge, @NonNull FrameLayout adLayout,
            @NonNull TextView addFailTv, @NonNull FrameLayout adroot,
            @NonNull AVLoadingIndicatorView animationView, @NonNull CardBtn cancelActiveBtn,
            @NonNull LinearLayout cancelArea, @NonNull TextView cancelTitle,
            @NonNull TextView cancelWarningText, @NonNull FrameLayout closeBtn,
            @NonNull LinearLayout failArea, @NonNull FrameLayout howContainer,
            @NonNull AppCompatImageView icHow, @NonNull AppCompatImageView icSuccess,
            @NonNull CardBtn oopsActiveBtn, @NonNull LinearLayout oopsArea,
            @NonNull TextView oopsTitle, @NonNull TextView oopsWarningText,
            @NonNull TextView prepareSubtitle, @NonNull TextView prepareTitle,
            @NonNull FrameLayout preparingArea, @NonNull CardBtn retryBtn,
            @NonNull LinearLayout rootView2, @NonNull LinearLayout successArea,
            @NonNull TextView successTitle, @NonNull AppCompatTextView tipsHow,
            @NonNull ConstraintLayout topArea, @NonNull TextView warningText) {
        this.rootView = rootView;
        this.activeBtn = activeBtn;
        this.activeMakeMore = activeMakeMore;
        this.adBadge = adBadge;
        this.adLayout = adLayout;
        this.addFailTv = addFailTv;
        this.adroot = adroot;
        this.animationView = animationView;
        this.cancelActiveBtn = cancelActiveBtn;
        this.cancelArea = cancelArea;
        this.cancelTitle = cancelTitle;
        this.cancelWarningText = cancelWarningText;
        this.closeBtn = closeBtn;
        this.failArea = failArea;
        this.howContainer = howContainer;
        this.icHow = icHow;
        this.icSuccess = icSuccess;
        this.oopsActiveBtn = oopsActiveBtn;
        this.oopsArea = oopsArea;
        this.oopsTitle = oopsTitle;
        this.oopsWarningText = oopsWarningText;
        this.prepareSubtitle = prepareSubtitle;
        this.prepareTitle = prepareTitle;
        this.preparingArea = preparingArea;
        this.retryBtn = retryBtn;
        this.rootView2 = rootView2;
        this.successArea = successArea;
        this.successTitle = successTitle;
        this.tipsHow = tipsHow;
        this.topArea = topArea;
        this.warningText = warningText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the FrameLayout itself, narrowing the View return type that ViewBinding
        // declares.
        return rootView;
    }

    @NonNull
    public static DialogSimulateDownloadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated detached; parent only supplies LayoutParams, and the
        // addView below attaches the root when asked, which needs a non-null parent. To inflate
        // without a parent, pass null and false.
        View root = inflater.inflate(R.layout.dialog_simulate_download, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogSimulateDownloadBinding bind(@NonNull View rootView) {

        // Updated before every lookup so the code after the labeled block can name whichever view
        // was absent.
        int id;
        // Any break leaves this block and skips the constructor call; the block itself can only
        // end in a return, so the throw below runs only after a failed lookup.
        missingId: {
            // Only the first missing view is reported: a layout lacking both active_btn and
            // warning_text yields a message about active_btn alone.
            id = R.id.active_btn;
            CardBtn activeBtn = ViewBindings.findChildViewById(rootView, id);
            if (activeBtn == null) {
                break missingId;
            }

            id = R.id.active_make_more;
            CardView activeMakeMore = ViewBindings.findChildViewById(rootView, id);
            if (activeMakeMore == null) {
                break missingId;
            }

            id = R.id.ad_badge;
            ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
            if (adBadge == null) {
                break missingId;
            }

            id = R.id.ad_layout;
            FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.add_fail_tv;
            TextView addFailTv = ViewBindings.findChildViewById(rootView, id);
            if (addFailTv == null) {
                break missingId;
            }

            id = R.id.adroot;
            FrameLayout adroot = ViewBindings.findChildViewById(rootView, id);
            if (adroot == null) {
                break missingId;
            }

            id = R.id.animation_view;
            AVLoadingIndicatorView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.cancel_active_btn;
            CardBtn cancelActiveBtn = ViewBindings.findChildViewById(rootView, id);
            if (cancelActiveBtn == null) {
                break missingId;
            }

            id = R.id.cancel_area;
            LinearLayout cancelArea = ViewBindings.findChildViewById(rootView, id);
            if (cancelArea == null) {
                break missingId;
            }

            id = R.id.cancel_title;
            TextView cancelTitle = ViewBindings.findChildViewById(rootView, id);
            if (cancelTitle == null) {
                break missingId;
            }

            id = R.id.cancel_warning_text;
            TextView cancelWarningText = ViewBindings.findChildViewById(rootView, id);
            if (cancelWarningText == null) {
                break missingId;
            }

            id = R.id.close_btn;
            FrameLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }

            id = R.id.fail_area;
            LinearLayout failArea = ViewBindings.findChildViewById(rootView, id);
            if (failArea == null) {
                break missingId;
            }

            id = R.id.how_container;
            FrameLayout howContainer = ViewBindings.findChildViewById(rootView, id);
            if (howContainer == null) {
                break missingId;
            }

            id = R.id.ic_how;
            AppCompatImageView icHow = ViewBindings.findChildViewById(rootView, id);
            if (icHow == null) {
                break missingId;
            }

            id = R.id.ic_success;
            AppCompatImageView icSuccess = ViewBindings.findChildViewById(rootView, id);
            if (icSuccess == null) {
                break missingId;
            }

            id = R.id.oops_active_btn;
            CardBtn oopsActiveBtn = ViewBindings.findChildViewById(rootView, id);
            if (oopsActiveBtn == null) {
                break missingId;
            }

            id = R.id.oops_area;
            LinearLayout oopsArea = ViewBindings.findChildViewById(rootView, id);
            if (oopsArea == null) {
                break missingId;
            }

            id = R.id.oops_title;
            TextView oopsTitle = ViewBindings.findChildViewById(rootView, id);
            if (oopsTitle == null) {
                break missingId;
            }

            id = R.id.oops_warning_text;
            TextView oopsWarningText = ViewBindings.findChildViewById(rootView, id);
            if (oopsWarningText == null) {
                break missingId;
            }

            id = R.id.prepare_subtitle;
            TextView prepareSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (prepareSubtitle == null) {
                break missingId;
            }

            id = R.id.prepare_title;
            TextView prepareTitle = ViewBindings.findChildViewById(rootView, id);
            if (prepareTitle == null) {
                break missingId;
            }

            id = R.id.preparing_area;
            FrameLayout preparingArea = ViewBindings.findChildViewById(rootView, id);
            if (preparingArea == null) {
                break missingId;
            }

            id = R.id.retry_btn;
            CardBtn retryBtn = ViewBindings.findChildViewById(rootView, id);
            if (retryBtn == null) {
                break missingId;
            }

            // rootView here is the method parameter, the whole inflated tree; this lookup finds
            // one view inside it and stores it as rootView2.
            id = R.id.root_view;
            LinearLayout rootView2 = ViewBindings.findChildViewById(rootView, id);
            if (rootView2 == null) {
                break missingId;
            }

            id = R.id.success_area;
            LinearLayout successArea = ViewBindings.findChildViewById(rootView, id);
            if (successArea == null) {
                break missingId;
            }

            id = R.id.success_title;
            TextView successTitle = ViewBindings.findChildViewById(rootView, id);
            if (successTitle == null) {
                break missingId;
            }

            id = R.id.tips_how;
            AppCompatTextView tipsHow = ViewBindings.findChildViewById(rootView, id);
            if (tipsHow == null) {
                break missingId;
            }

            id = R.id.top_area;
            ConstraintLayout topArea = ViewBindings.findChildViewById(rootView, id);
            if (topArea == null) {
                break missingId;
            }

            id = R.id.warning_text;
            TextView warningText = ViewBindings.findChildViewById(rootView, id);
            if (warningText == null) {
                break missingId;
            }

            // Reached only when all thirty lookups succeeded; the cast throws ClassCastException
            // if the dialog root is not a FrameLayout.
            return new DialogSimulateDownloadBinding((FrameLayout) rootView, activeBtn,
                    activeMakeMore, adBadge, adLayout, addFailTv, adroot, animationView,
                    cancelActiveBtn, cancelArea, cancelTitle, cancelWarningText, closeBtn,
                    failArea, howContainer, icHow, icSuccess, oopsActiveBtn, oopsArea, oopsTitle,
                    oopsWarningText, prepareSubtitle, prepareTitle, preparingArea, retryBtn,
                    rootView2, successArea, successTitle, tipsHow, topArea, warningText);
        }
        // The resource name gives a package:type/name string; the exception type is
        // NullPointerException even though the cause is a missing view, so callers catching it
        // should expect that type.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
