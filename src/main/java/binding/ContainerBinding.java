/*
 * Binding for a LinearLayout-rooted container that mixes direct views with nested bindings. bind
 * finds two image views and two frames, then finds four child roots and passes each to the bind
 * method of LoadingBinding, FrameTextBinding, CardItemBinding or FooterItemBinding. A missing view
 * inside any nested layout therefore surfaces as that binding's NullPointerException. inflate
 * creates the layout and delegates to bind.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.lib_renrizo.R;

public final class ContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout frameLeft;

    @NonNull
    public final FrameLayout frameRight;

    @NonNull
    public final CardItemBinding headerItem;

    @NonNull
    public final FooterItemBinding footerItem;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final LoadingBinding loadingItem;

    @NonNull
    public final FrameTextBinding priceItem;

    private ContainerBinding(@NonNull LinearLayout rootView,
                             @NonNull ImageView icon,
                             @NonNull FrameLayout frameLeft,
                             @NonNull FrameLayout frameRight,
                             @NonNull ImageView badge,
                             @NonNull LoadingBinding loadingItem,
                             @NonNull FrameTextBinding priceItem,
                             @NonNull CardItemBinding headerItem,
                             @NonNull FooterItemBinding footerItem) {
        this.rootView = rootView;
        this.frameLeft = frameLeft;
        this.frameRight = frameRight;
        this.headerItem = headerItem;
        this.footerItem = footerItem;
        this.icon = icon;
        this.badge = badge;
        this.loadingItem = loadingItem;
        this.priceItem = priceItem;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflating with attachToRoot false still lets the parent supply layout params, and the
        // view is added by hand only when requested. If attachToParent is true, the parent must be
        // non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.d, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContainerBinding bind(@NonNull View rootView) {
        int id;
        View view;

        // Direct children are resolved first; each lookup searches the descendants of rootView,
        // not rootView itself.
        id = R.id.b;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
            throw missingId(rootView, id);
        }

        id = R.id.d;
        FrameLayout frameLeft = ViewBindings.findChildViewById(rootView, id);
        if (frameLeft == null) {
            throw missingId(rootView, id);
        }

        id = R.id.h;
        FrameLayout frameRight = ViewBindings.findChildViewById(rootView, id);
        if (frameRight == null) {
            throw missingId(rootView, id);
        }

        id = R.id.o;
        ImageView badge = ViewBindings.findChildViewById(rootView, id);
        if (badge == null) {
            throw missingId(rootView, id);
        }

        id = R.id.q;
        // The included view is found as a plain View and bound by its own class, which then looks
        // up its children within that subtree; a nested layout's missing id is reported at this
        // step.
        view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw missingId(rootView, id);
        }
        LoadingBinding loadingItem = LoadingBinding.bind(view);

        id = R.id.y;
        view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw missingId(rootView, id);
        }
        FrameTextBinding priceItem = FrameTextBinding.bind(view);

        id = R.id.F;
        view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw missingId(rootView, id);
        }
        CardItemBinding headerItem = CardItemBinding.bind(view);

        id = R.id.i0;
        view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw missingId(rootView, id);
        }
        FooterItemBinding footerItem = FooterItemBinding.bind(view);

        // Arguments follow the private constructor's parameter order, which differs from the field
        // order. Reordering one without the other would quietly swap views of the same type, such
        // as frameLeft and frameRight or icon and badge.
        return new ContainerBinding((LinearLayout) rootView, icon, frameLeft, frameRight,
                badge, loadingItem, priceItem, headerItem, footerItem);
    }

    /**
     * Other binding classes in this package hold identical copies of this helper; getResourceName
     * throws Resources.NotFoundException if the id is unknown to the root's resources.
     */
    private static NullPointerException missingId(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
