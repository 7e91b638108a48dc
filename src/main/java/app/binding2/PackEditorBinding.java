/*
 * Wraps one inflated layout and gives typed references to its twenty child views plus the root
 * FrameLayout. Callers either use inflate, which inflates the layout and hands the result to bind,
 * or call bind directly on a view they already have. bind looks up each child by id in a fixed
 * order, and the first lookup that returns null stops the chain and throws. Because the fields are
 * final, the references stay fixed for the life of the binding.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.calrolin.libs.stickerpackuser.R;
import com.calrolin.uikit.widget.ITextView;
import com.calrolin.uikit.widget.loading.LoadingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PackEditorBinding implements ViewBinding {
    public final CardView actionCard;
    public final LinearLayout actionRow;
    public final ImageButton closeButton;
    public final ConstraintLayout contentLayout;
    public final CardView headerCard;
    public final LinearLayout headerRow;
    public final ImageView iconPrimary;
    public final ImageView iconSecondary;
    public final EditText nameInput;
    public final LoadingView loadingView;
    public final FrameLayout pagerFrame;
    public final FrameLayout previewFrame;
    public final CardView previewCard;
    /**
     * Root of the inflated layout; it is exposed only through getRoot rather than as a public
     * field.
     */
    private final FrameLayout rootView;
    public final FrameLayout searchFrame;
    public final EditText searchInput;
    public final LinearLayout footerRow;
    public final TextView titleText;
    public final CardView titleCard;
    public final ITextView tabTitleView;
    public final ViewPager2 viewPager;

    /**
     * Parameters arrive in bind's lookup order, not field order, and are assigned by position, so
     * reordering one list without the other would put views in the wrong fields. For example, the
     * FrameLayout found under R.id.y becomes searchFrame, the one under R.id.B becomes
     * previewFrame and the one under R.id.K becomes pagerFrame.
     */
    private PackEditorBinding(FrameLayout frameLayout, TextView textView, CardView cardView, ImageView imageView, ImageView imageView2, LinearLayout linearLayout, CardView cardView2, LoadingView loadingView, LinearLayout linearLayout2, CardView cardView3, FrameLayout frameLayout2, EditText editText, ConstraintLayout constraintLayout, FrameLayout frameLayout3, CardView cardView4, LinearLayout linearLayout3, ImageButton imageButton, ITextView iTextView, FrameLayout frameLayout4, EditText editText2, ViewPager2 viewPager2) {
        this.rootView = frameLayout;
        this.titleText = textView;
        this.titleCard = cardView;
        this.iconPrimary = imageView;
        this.iconSecondary = imageView2;
        this.headerRow = linearLayout;
        this.headerCard = cardView2;
        this.loadingView = loadingView;
        this.actionRow = linearLayout2;
        this.actionCard = cardView3;
        this.searchFrame = frameLayout2;
        this.searchInput = editText;
        this.contentLayout = constraintLayout;
        this.previewFrame = frameLayout3;
        this.previewCard = cardView4;
        this.footerRow = linearLayout3;
        this.closeButton = imageButton;
        this.tabTitleView = iTextView;
        this.pagerFrame = frameLayout4;
        this.nameInput = editText2;
        this.viewPager = viewPager2;
    }

    /**
     * Returns the same FrameLayout that was passed to bind, typed more narrowly than the View the
     * interface declares.
     */
    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates and binds in one step. When attachToParent is true, parent must be non-null because
     * it receives the new view directly.
     */
    public static PackEditorBinding inflate(LayoutInflater from, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes the returned view the layout root itself, which
        // bind needs so it can cast it to FrameLayout; attaching is done by hand below.
        View inflate = from.inflate(R.layout.i, parent, false);
        // The view joins parent before bind runs, so a failed bind still leaves it attached.
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Builds a binding for a view that already holds the layout. rootView must be a FrameLayout,
     * or the cast on the success path throws ClassCastException after all twenty lookups pass.
     */
    public static PackEditorBinding bind(View rootView) {
        // id always holds the id of the lookup in progress, so a failed lookup falls through the
        // nested ifs to the single throw at the end with that id. For example, if the view under
        // R.id.h is absent, id is R.id.h at the throw, and no later id such as R.id.l is ever
        // looked up.
        int id = R.id.b;
        TextView textView = ViewBindings.findChildViewById(rootView, id);
        if (textView != null) {
            id = R.id.c;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView != null) {
                id = R.id.d;
                ImageView imageView = ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {
                    id = R.id.h;
                    ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
                    if (imageView2 != null) {
                        id = R.id.l;
                        LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
                        if (linearLayout != null) {
                            id = R.id.n;
                            CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
                            if (cardView2 != null) {
                                id = R.id.r;
                                LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
                                if (loadingView != null) {
                                    id = R.id.t;
                                    LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
                                    if (linearLayout2 != null) {
                                        id = R.id.u;
                                        CardView cardView3 = ViewBindings.findChildViewById(rootView, id);
                                        if (cardView3 != null) {
                                            id = R.id.y;
                                            // findChildViewById returns the view cast to the type
                                            // of the variable it is assigned to. A child with this
                                            // id but a different class would therefore fail with
                                            // ClassCastException rather than with the missing-view
                                            // exception.
                                            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (frameLayout != null) {
                                                id = R.id.z;
                                                EditText editText = ViewBindings.findChildViewById(rootView, id);
                                                if (editText != null) {
                                                    id = R.id.A;
                                                    ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (constraintLayout != null) {
                                                        id = R.id.B;
                                                        FrameLayout frameLayout2 = ViewBindings.findChildViewById(rootView, id);
                                                        if (frameLayout2 != null) {
                                                            id = R.id.E;
                                                            CardView cardView4 = ViewBindings.findChildViewById(rootView, id);
                                                            if (cardView4 != null) {
                                                                id = R.id.F;
                                                                LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
                                                                if (linearLayout3 != null) {
                                                                    id = R.id.I;
                                                                    ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
                                                                    if (imageButton != null) {
                                                                        id = R.id.J;
                                                                        ITextView iTextView = ViewBindings.findChildViewById(rootView, id);
                                                                        if (iTextView != null) {
                                                                            id = R.id.K;
                                                                            FrameLayout frameLayout3 = ViewBindings.findChildViewById(rootView, id);
                                                                            if (frameLayout3 != null) {
                                                                                id = R.id.L;
                                                                                EditText editText2 = ViewBindings.findChildViewById(rootView, id);
                                                                                if (editText2 != null) {
                                                                                    id = R.id.M;
                                                                                    ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (viewPager2 != null) {
                                                                                        // Only reached when all twenty lookups returned
                                                                                        // views, so every field of the new binding is
                                                                                        // non-null.
                                                                                        return new PackEditorBinding((FrameLayout) rootView, textView, cardView, imageView, imageView2, linearLayout, cardView2, loadingView, linearLayout2, cardView3, frameLayout, editText, constraintLayout, frameLayout2, cardView4, linearLayout3, imageButton, iTextView, frameLayout3, editText2, viewPager2);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A missing view surfaces as NullPointerException whose message holds the resource name
        // for the failing id, not the bare integer.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
