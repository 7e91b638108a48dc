/*
 * Holds typed references to the root FrameLayout of the fragment_hd_pack_detail layout and to
 * twenty-two of its descendants, among them a RecyclerView, card views and a loading indicator.
 * inflate builds the tree from that layout and passes its root to bind. bind checks each id in a
 * fixed order and either constructs the holder or throws an exception naming the first id it could
 * not find. Most ids come from the stickerkit R class, but action_container and title come from
 * com.appsflyer.R. The R imported at the top is that class, so an unqualified R here means
 * com.appsflyer.R. Only bind creates instances, through the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.R;
import com.google.android.material.card.MaterialCardView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HdPackDetailBinding implements ViewBinding {
    /**
     * Typed as FrameLayout because bind casts the root to that type, and returned that way from
     * getRoot.
     */
    private final FrameLayout root;

    public final LinearLayout actionContainer;

    public final FrameLayout adContainer;

    public final AVLoadingIndicatorView adLoading;

    public final FrameLayout adLogo;

    public final AppCompatTextView adLogoRight;

    public final FrameLayout adPlaceholder;

    public final FrameLayout adView;

    public final FrameLayout addButton;

    public final TextView addTitle;

    public final FrameLayout backBtn;

    public final AppCompatImageView close;

    public final LinearLayout contentContainer;

    public final RecyclerView contentRv;

    public final LinearLayout functionArea;

    public final FrameLayout moreBtn;

    /**
     * Declared as MaterialCardView, so the view with id no_water_button must be that class or a
     * subclass; a mismatch fails with ClassCastException during bind.
     */
    public final MaterialCardView noWaterButton;

    public final FrameLayout operationContainer;

    public final CardView signalInstallButton;

    public final TextView title;

    public final FrameLayout topDownloadBtn;

    /**
     * Filled from the id top_download_btn_ima, whose name differs from the field name.
     */
    public final ImageView topDownloadBtnImage;

    public final FrameLayout topPrivateBtn;

    /**
     * The twenty-three parameters follow the order of the checks in bind. Each one reaches this
     * constructor already non-null.
     */
    private HdPackDetailBinding(FrameLayout root, LinearLayout actionContainer,
            FrameLayout adContainer, AVLoadingIndicatorView adLoading, FrameLayout adLogo,
            AppCompatTextView adLogoRight, FrameLayout adPlaceholder, FrameLayout adView,
            FrameLayout addButton, TextView addTitle, FrameLayout backBtn, AppCompatImageView close,
            LinearLayout contentContainer, RecyclerView contentRv, LinearLayout functionArea,
            FrameLayout moreBtn, MaterialCardView noWaterButton, FrameLayout operationContainer,
            CardView signalInstallButton, TextView title, FrameLayout topDownloadBtn,
            ImageView topDownloadBtnImage, FrameLayout topPrivateBtn) {
        this.root = root;
        this.actionContainer = actionContainer;
        this.adContainer = adContainer;
        this.adLoading = adLoading;
        this.adLogo = adLogo;
        this.adLogoRight = adLogoRight;
        this.adPlaceholder = adPlaceholder;
        this.adView = adView;
        this.addButton = addButton;
        this.addTitle = addTitle;
        this.backBtn = backBtn;
        this.close = close;
        this.contentContainer = contentContainer;
        this.contentRv = contentRv;
        this.functionArea = functionArea;
        this.moreBtn = moreBtn;
        this.noWaterButton = noWaterButton;
        this.operationContainer = operationContainer;
        this.signalInstallButton = signalInstallButton;
        this.title = title;
        this.topDownloadBtn = topDownloadBtn;
        this.topDownloadBtnImage = topDownloadBtnImage;
        this.topPrivateBtn = topPrivateBtn;
    }

    @Override
    public FrameLayout getRoot() {
        // Narrows the return type of ViewBinding to FrameLayout, so callers need no cast.
        return root;
    }

    /**
     * This class has only this three-argument inflate form. Callers that have no container pass
     * null with attachToParent false.
     */
    public static HdPackDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout id is fully qualified because the unqualified R in this file is
        // com.appsflyer.R. Passing false returns the layout root itself, and the manual addView
        // below attaches it only when asked. A true attachToParent with a null parent throws a
        // NullPointerException at addView.
        View root = inflater.inflate(com.wastickerkit.stickerkit.R.layout.fragment_hd_pack_detail,
                parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HdPackDetailBinding bind(View rootView) {
        // Looks up each required child in turn; the first missing one is reported by name.
        int id;
        // A failed check breaks out with id still holding the lookup that failed. The block
        // otherwise ends in return, so the code after it runs only after a break. For example, if
        // content_rv is missing, the twelve views found before it are discarded and the error
        // names content_rv.
        missingId: {
            // An unqualified R resolves to com.appsflyer.R because of the import.
            // findChildViewById matches the integer taken from that class against the ids of the
            // views under rootView.
            id = R.id.action_container;
            LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
            if (actionContainer == null) {
                break missingId;
            }

            // From here the ids are qualified with the stickerkit R, until title below switches
            // back.
            id = com.wastickerkit.stickerkit.R.id.ad_container;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.ad_loading;
            AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
            if (adLoading == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.ad_logo;
            FrameLayout adLogo = ViewBindings.findChildViewById(rootView, id);
            if (adLogo == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.ad_logo_right;
            AppCompatTextView adLogoRight = ViewBindings.findChildViewById(rootView, id);
            if (adLogoRight == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.ad_placeholder;
            FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (adPlaceholder == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.adView;
            FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.add_button;
            FrameLayout addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.add_title;
            TextView addTitle = ViewBindings.findChildViewById(rootView, id);
            if (addTitle == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.back_btn;
            FrameLayout backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.close;
            AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.content_container;
            LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.content_rv;
            RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
            if (contentRv == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.function_area;
            LinearLayout functionArea = ViewBindings.findChildViewById(rootView, id);
            if (functionArea == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.more_btn;
            FrameLayout moreBtn = ViewBindings.findChildViewById(rootView, id);
            if (moreBtn == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.no_water_button;
            MaterialCardView noWaterButton = ViewBindings.findChildViewById(rootView, id);
            if (noWaterButton == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.operation_container;
            FrameLayout operationContainer = ViewBindings.findChildViewById(rootView, id);
            if (operationContainer == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.signal_install_button;
            CardView signalInstallButton = ViewBindings.findChildViewById(rootView, id);
            if (signalInstallButton == null) {
                break missingId;
            }

            // Like action_container, this id is read from com.appsflyer.R through the unqualified
            // import.
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.top_download_btn;
            FrameLayout topDownloadBtn = ViewBindings.findChildViewById(rootView, id);
            if (topDownloadBtn == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.top_download_btn_ima;
            ImageView topDownloadBtnImage = ViewBindings.findChildViewById(rootView, id);
            if (topDownloadBtnImage == null) {
                break missingId;
            }

            id = com.wastickerkit.stickerkit.R.id.top_private_btn;
            FrameLayout topPrivateBtn = ViewBindings.findChildViewById(rootView, id);
            if (topPrivateBtn == null) {
                break missingId;
            }

            // The cast to FrameLayout happens only after all twenty-two children are found. A root
            // of another type throws ClassCastException here instead of the missing-view message.
            return new HdPackDetailBinding((FrameLayout) rootView, actionContainer, adContainer,
                    adLoading, adLogo, adLogoRight, adPlaceholder, adView, addButton, addTitle,
                    backBtn, close, contentContainer, contentRv, functionArea, moreBtn,
                    noWaterButton, operationContainer, signalInstallButton, title, topDownloadBtn,
                    topDownloadBtnImage, topPrivateBtn);
        }
        // The resource name has the form package:id/entry, so the message names the first missing
        // view in check order. An id unknown to these resources makes getResourceName throw
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
