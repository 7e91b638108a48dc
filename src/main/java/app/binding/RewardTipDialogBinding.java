/*
 * Binds the reward_tip_dialog layout: a RelativeLayout root with eight required children, made up
 * of three CardBtn buttons, two ImageViews, two CardViews and a title view. inflate builds the
 * tree detached and passes it to bind, which checks each id in turn and either returns a fully
 * populated binding or throws, naming the first missing id. Callers then read the public final
 * fields directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.calrolin.uikit.widget.ITextView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CardBtn;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RewardTipDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CardBtn billingBtn;

    /**
     * Here close_btn is an ImageView, while the simulate download binding looks up the same id as
     * a FrameLayout.
     */
    @NonNull
    public final ImageView closeBtn;

    /**
     * Looked up as ITextView, so the view with id dialog_title must be of that class or a
     * subclass, or bind fails with ClassCastException.
     */
    @NonNull
    public final ITextView dialogTitle;

    @NonNull
    public final CardBtn loginBtn;

    @NonNull
    public final CardBtn rewardBtn;

    /**
     * rewardDlg and rewardTip are both CardViews from separate ids; swapping them in the
     * constructor call would still compile, so the argument order must match the fields.
     */
    @NonNull
    public final CardView rewardDlg;

    @NonNull
    public final CardView rewardTip;

    @NonNull
    public final ImageView tipBtn;

    private RewardTipDialogBinding(@NonNull RelativeLayout rootView, @NonNull CardBtn billingBtn,
            @NonNull ImageView closeBtn, @NonNull ITextView dialogTitle,
            @NonNull CardBtn loginBtn, @NonNull CardBtn rewardBtn,
            @NonNull CardView rewardDlg, @NonNull CardView rewardTip,
            @NonNull ImageView tipBtn) {
        this.rootView = rootView;
        this.billingBtn = billingBtn;
        this.closeBtn = closeBtn;
        this.dialogTitle = dialogTitle;
        this.loginBtn = loginBtn;
        this.rewardBtn = rewardBtn;
        this.rewardDlg = rewardDlg;
        this.rewardTip = rewardTip;
        this.tipBtn = tipBtn;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RewardTipDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so attachment is decided only by the flag; parent must be non-null
        // when attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.reward_tip_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RewardTipDialogBinding bind(@NonNull View rootView) {

        // Holds the id of the lookup in progress: if billing_btn, close_btn and dialog_title exist
        // but login_btn does not, id is R.id.login_btn when the block is left.
        int id;
        missingId: {
            id = R.id.billing_btn;
            CardBtn billingBtn = ViewBindings.findChildViewById(rootView, id);
            if (billingBtn == null) {
                break missingId;
            }

            id = R.id.close_btn;
            ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeBtn == null) {
                break missingId;
            }

            id = R.id.dialog_title;
            ITextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (dialogTitle == null) {
                break missingId;
            }

            id = R.id.login_btn;
            CardBtn loginBtn = ViewBindings.findChildViewById(rootView, id);
            if (loginBtn == null) {
                break missingId;
            }

            id = R.id.reward_btn;
            CardBtn rewardBtn = ViewBindings.findChildViewById(rootView, id);
            if (rewardBtn == null) {
                break missingId;
            }

            id = R.id.reward_dlg;
            CardView rewardDlg = ViewBindings.findChildViewById(rootView, id);
            if (rewardDlg == null) {
                break missingId;
            }

            id = R.id.reward_tip;
            CardView rewardTip = ViewBindings.findChildViewById(rootView, id);
            if (rewardTip == null) {
                break missingId;
            }

            id = R.id.tip_btn;
            ImageView tipBtn = ViewBindings.findChildViewById(rootView, id);
            if (tipBtn == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeed; the cast throws ClassCastException if
            // the root is not a RelativeLayout.
            return new RewardTipDialogBinding((RelativeLayout) rootView, billingBtn, closeBtn,
                    dialogTitle, loginBtn, rewardBtn, rewardDlg, rewardTip, tipBtn);
        }
        // Runs only after a break and reports the single first missing id as a package:type/name
        // string.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
