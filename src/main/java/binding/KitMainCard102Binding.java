/*
 * Gives named access to the gallery card's views. bind casts the given root to LinearLayout. The
 * constructor then searches that root once for each of the five ids, so callers read fields
 * instead of searching again.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.wastickerkit.stickerkit.R;

/** Views of the Make feed's gallery card (item_kit_center_card_102): title, see all, recent photos or the permission prompt. */
public final class KitMainCard102Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View seeAll;

    @NonNull
    public final View permissionView;

    @NonNull
    public final View btnPermission;

    @NonNull
    public final RecyclerView rv102;

    /**
     * findViewById searches the root's whole subtree. An id it does not find leaves that field
     * null; it does not throw.
     */
    private KitMainCard102Binding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.tvTitle = rootView.findViewById(R.id.tv_title);
        this.seeAll = rootView.findViewById(R.id.see_all);
        this.permissionView = rootView.findViewById(R.id.permission_view);
        this.btnPermission = rootView.findViewById(R.id.btn_permission);
        this.rv102 = rootView.findViewById(R.id.rv_102);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KitMainCard102Binding bind(@NonNull View rootView) {
        // There is no inflate method here, so the caller must supply a card view that is already
        // inflated.
        return new KitMainCard102Binding((LinearLayout) rootView);
    }
}
