/*
 * Wraps an already inflated CardView root and thirteen of its descendants: text views, images, a
 * ConstraintLayout Group and a RectFrameLayout. The caller inflates the view, since this class has
 * no inflate method, and passes it to bind. bind checks each id in order and either constructs the
 * holder through the private constructor or throws, naming the first id it could not find. Every
 * field is final and non-null once set.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;

import com.calrolin.uikit.widget.ITextView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StickerDetailItemBinding implements ViewBinding {
    /**
     * Typed as CardView because bind casts the root to that type, and returned that way from
     * getRoot.
     */
    private final CardView root;

    public final ITextView author;

    public final LinearLayout countLayout;

    public final ITextView downloadCount;

    public final TextView downloadOnly;

    public final RectFrameLayout editorContainer;

    /**
     * A ConstraintLayout Group draws nothing itself; setting its visibility applies to the views
     * it references.
     */
    public final Group groupInfo;

    public final ImageView hdFlag;

    /**
     * Held as a plain View, so any view class with the id menu_btn satisfies bind.
     */
    public final View menuBtn;

    public final ImageView menuView;

    public final ITextView shareCount;

    public final ImageView stickerPreview;

    public final ImageView stickerPreviewDetail;

    public final ITextView time;

    /**
     * The parameter order matches the order of the checks in bind, and each argument has already
     * been checked for null.
     */
    private StickerDetailItemBinding(CardView root, ITextView author, LinearLayout countLayout,
            ITextView downloadCount, TextView downloadOnly, RectFrameLayout editorContainer,
            Group groupInfo, ImageView hdFlag, View menuBtn, ImageView menuView, ITextView shareCount,
            ImageView stickerPreview, ImageView stickerPreviewDetail, ITextView time) {
        this.root = root;
        this.author = author;
        this.countLayout = countLayout;
        this.downloadCount = downloadCount;
        this.downloadOnly = downloadOnly;
        this.editorContainer = editorContainer;
        this.groupInfo = groupInfo;
        this.hdFlag = hdFlag;
        this.menuBtn = menuBtn;
        this.menuView = menuView;
        this.shareCount = shareCount;
        this.stickerPreview = stickerPreview;
        this.stickerPreviewDetail = stickerPreviewDetail;
        this.time = time;
    }

    @Override
    public CardView getRoot() {
        // Narrows the View return type of ViewBinding to CardView, so callers need no cast.
        return root;
    }

    public static StickerDetailItemBinding bind(View rootView) {
        // Looks up each required child in turn; the first missing one is reported by name.
        int id;
        // A failed check breaks out with id still holding the lookup that failed. The block ends
        // in a return, so the throw runs only after a break. For example, if hd_flag is missing,
        // the six views found before it are dropped and the message names hd_flag.
        missingId: {
            id = R.id.author;
            ITextView author = ViewBindings.findChildViewById(rootView, id);
            if (author == null) {
                break missingId;
            }

            id = R.id.count_layout;
            LinearLayout countLayout = ViewBindings.findChildViewById(rootView, id);
            if (countLayout == null) {
                break missingId;
            }

            id = R.id.download_count;
            ITextView downloadCount = ViewBindings.findChildViewById(rootView, id);
            if (downloadCount == null) {
                break missingId;
            }

            id = R.id.download_only;
            TextView downloadOnly = ViewBindings.findChildViewById(rootView, id);
            if (downloadOnly == null) {
                break missingId;
            }

            id = R.id.editor_container;
            RectFrameLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
            if (editorContainer == null) {
                break missingId;
            }

            id = R.id.group_info;
            Group groupInfo = ViewBindings.findChildViewById(rootView, id);
            if (groupInfo == null) {
                break missingId;
            }

            id = R.id.hd_flag;
            ImageView hdFlag = ViewBindings.findChildViewById(rootView, id);
            if (hdFlag == null) {
                break missingId;
            }

            id = R.id.menu_btn;
            View menuBtn = ViewBindings.findChildViewById(rootView, id);
            if (menuBtn == null) {
                break missingId;
            }

            id = R.id.menu_view;
            ImageView menuView = ViewBindings.findChildViewById(rootView, id);
            if (menuView == null) {
                break missingId;
            }

            id = R.id.share_count;
            ITextView shareCount = ViewBindings.findChildViewById(rootView, id);
            if (shareCount == null) {
                break missingId;
            }

            id = R.id.sticker_preview;
            ImageView stickerPreview = ViewBindings.findChildViewById(rootView, id);
            if (stickerPreview == null) {
                break missingId;
            }

            id = R.id.sticker_preview_detail;
            ImageView stickerPreviewDetail = ViewBindings.findChildViewById(rootView, id);
            if (stickerPreviewDetail == null) {
                break missingId;
            }

            // This id alone is read from com.appsflyer.R rather than the imported R.
            // findChildViewById matches that integer against the ids of the views under rootView.
            id = com.appsflyer.R.id.time;
            ITextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            // The cast runs only after all thirteen children are found, so a root that is not a
            // CardView throws ClassCastException here rather than the missing-view message.
            return new StickerDetailItemBinding((CardView) rootView, author, countLayout,
                    downloadCount, downloadOnly, editorContainer, groupInfo, hdFlag, menuBtn,
                    menuView, shareCount, stickerPreview, stickerPreviewDetail, time);
        }
        // getResourceName yields a name of the form package:id/entry for the failing id. An id the
        // resources do not know makes that call throw instead.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
