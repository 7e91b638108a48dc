/*
 * Quit dialog that shows an ad set by the caller, with controls that close it, confirm through
 * okListener, or open a search or maker tool. onCreate does all setup only when an ad is present.
 * backShakes chooses between a layout with a close button, where back closes, and one with bottom
 * buttons, where back only shakes the dialog. QuitMode picks the title, button text and tool.
 * Every dismissal destroys the ad.
 */
package app.ads.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import ad.manager.PlacementNames;

import app.pelrimex.ConfigLoader;

import app.ads.AdRenderer;

import events.Analytics;

import admodel.AdType;
import admodel.AdWrapper;

import dialog.BaseDialog;

public class QuitAdDialog extends BaseDialog {
    /**
     * Called after the close button, or after a back press when not shaking; it is set only
     * through setCancelListener.
     */
    private View.OnClickListener closeListener;
    /**
     * Called after the OK button dismisses the dialog.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    /**
     * onCreate reads this, so it has to be set before the dialog is shown, and the dismiss
     * listener destroys it.
     */
    private AdWrapper ad;
    /**
     * True hides the close button, shows the bottom buttons, uses ads_popup_native_view1 with the
     * MiOrQdlg placement and turns back presses into a shake.
     */
    private boolean backShakes;
    /**
     * Read once per dialog at construction; QuitMode resolves the value lazily from config on
     * first use.
     */
    private QuitMode.Mode mode = QuitMode.INSTANCE.getMode();

    public void setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        // The same listener also serves as the close callback for the close button and back
        // presses.
        this.closeListener = listener;
    }

    public QuitAdDialog(Context context, boolean backShakes) {
        super(context, R.style.Base_DialogTheme);
        this.backShakes = backShakes;
    }

    @Override protected void createContentView() {
        this.contentView = View.inflate(getContext(), R.layout.dlg_main_ad_popup, null);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        if (!this.backShakes) {
            dismiss();
            View.OnClickListener onClickListener = this.closeListener;
            if (onClickListener != null) {
                // No button was clicked here, so the content view is passed as the clicked view.
                onClickListener.onClick(this.contentView);
            }
        } else {
            shakeView();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no ad, setup stops after the base class, so no listeners are wired and nothing is
        // rendered.
        if (this.ad == null) {
            return;
        }
        if (this.backShakes) {
            // In shake mode the user has to leave through the bottom buttons.
            this.contentView.findViewById(R.id.ad_popup_close_btn).setVisibility(View.GONE);
            this.contentView.findViewById(R.id.ad_popup_close_line).setVisibility(View.GONE);
            this.contentView.findViewById(R.id.ad_popup_close_space).setVisibility(View.GONE);
            // The config flag swaps the order of the bottom buttons.
            this.contentView.findViewById(R.id.quit_bottom).setLayoutDirection(ConfigLoader.getInstance().isAdMainQuitReverse() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        } else {
            this.contentView.findViewById(R.id.quit_bottom).setVisibility(View.GONE);
        }
        // The listener is wired even in shake mode, where the button is hidden.
        this.contentView.findViewById(R.id.ad_popup_close_btn).setOnClickListener(v -> onCloseClick(v));
        TextView tvTitle = this.contentView.findViewById(R.id.quit_title);
        TextView tvCancel = this.contentView.findViewById(R.id.quit_cancel);
        // SEARCH shows the search prompt and label; any other mode shows the create-your-own
        // prompt.
        if (mode == QuitMode.Mode.SEARCH) {
            tvTitle.setText(R.string.quit_ad_dialog_confirm_search);
            tvCancel.setText(R.string.main_make_button_search_title);
        } else {
            tvTitle.setText(R.string.can_t_find_the_right_sticker_create_your_own);
            tvCancel.setText(R.string.create_now);
        }
        // This button opens the search or maker tool; it does not call a listener.
        tvCancel.setOnClickListener(v -> onCreateClick(v));
        this.contentView.findViewById(R.id.quit_ok).setOnClickListener(v -> onOkClick(v));
        FrameLayout adRoot = this.contentView.findViewById(R.id.adroot);
        View adContainer = LayoutInflater.from(getContext()).inflate(this.backShakes ? R.layout.ads_popup_native_view1 : R.layout.ads_popup_native_view, null);
        // The placement name follows the same backShakes choice as the ad view layout.
        AdRenderer.renderInContainer(getContext(), adRoot, adContainer, this.ad, this.backShakes ? PlacementNames.getMiOrQdlgPlacement() : PlacementNames.getMiPlacement());
        // The separate badge image is hidden for native ads and shown for every other type.
        boolean isNative = this.ad.getAdInfo().getAdType() == AdType.NATIVE;
        this.contentView.findViewById(R.id.ad_badge_img).setVisibility(isNative ? View.GONE : View.VISIBLE);
        // Destroys the ad whenever the dialog goes away, whichever control or back press caused
        // it.
        setOnDismissListener(dialog -> onDismiss(dialog));
    }

    /**
     * Rotates root_view through 0, 5, 0, -5, 0 degrees in 150 ms, repeated twice for three swings
     * in all. A null interpolator gives linear timing. It does nothing when the content view or
     * root_view is missing.
     */
    private void shakeView() {
        if (!(this.contentView == null || this.contentView.findViewById(R.id.root_view) == null)) {
            float[] propertyValues = {0.0f, 5.0f, 0.0f, -5.0f, 0.0f};
            ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(this.contentView.findViewById(R.id.root_view), "rotation", propertyValues).setDuration(150);
            shakeAnim.setRepeatCount(2);
            shakeAnim.setInterpolator(null);
            shakeAnim.start();
        }
    }

    private void onCloseClick(View v) {
        dismiss();
        View.OnClickListener onClickListener = this.closeListener;
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    private void onCreateClick(View v) {
        dismiss();
        // Opens the tool that matches the mode that set this button's text.
        if (mode == QuitMode.Mode.SEARCH) {
            openSearchTool(getContext());
        } else {
            openMakerTool(getContext());
        }
    }

    private void onOkClick(View v) {
        dismiss();
        View.OnClickListener onClickListener = this.okListener;
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    private void onDismiss(DialogInterface dialog) {
        AdRenderer.destroy(this.ad);
    }

    /**
     * Looks for the host FragmentActivity first in the given context, then in the base context of
     * the dialog's ContextThemeWrapper. With neither, it logs nothing and opens nothing.
     */
    private void openMakerTool(Context context) {
        FragmentActivity activity = null;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else if (getContext() instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) getContext()).getBaseContext();
            if (baseContext instanceof FragmentActivity) {
                activity = (FragmentActivity) baseContext;
            }
        }
        if (activity != null) {
            Analytics.logEvent("Main_Quit_Tool_Click");
            ToolsMakerProcess.create().openGalleryFromActivity(activity, "QuitAD");
        }
    }

    /**
     * Uses the same activity lookup as openMakerTool, then logs Main_Quit_Search and calls
     * openLandeVan with 8.
     */
    private void openSearchTool(Context context) {
        FragmentActivity activity = null;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else if (getContext() instanceof ContextThemeWrapper) {
            Context baseContext = ((ContextThemeWrapper) getContext()).getBaseContext();
            if (baseContext instanceof FragmentActivity) {
                activity = (FragmentActivity) baseContext;
            }
        }
        if (activity != null) {
            Analytics.logEvent("Main_Quit_Search");
            ToolsMakerProcess.create().openLandeVan(activity, 8);
        }
    }

    /**
     * Call this before the dialog is shown, because onCreate reads the ad.
     */
    public void setAd(AdWrapper ad) {
        this.ad = ad;
    }
}
