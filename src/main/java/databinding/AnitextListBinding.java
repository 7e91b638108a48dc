/*
 * View binding for the animated-text list layout. inflate creates the LinearLayout root without a
 * parent, then the constructor looks up each child on that root by id. Each field holds whatever
 * view the layout provides under its id; the lookups are not checked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.wastickerkit.stickerkit.R;

/** Views of the animated-text style list screen (anitext_list): the style grid, close button and banner area. */
public final class AnitextListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final FrameLayout contentView;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final View loadingView;

    @NonNull
    public final View emptyView;

    private AnitextListBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // All six lookups run once here, so later access is a field read instead of a view-tree
        // search.
        this.closeButton = rootView.findViewById(R.id.close_button);
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.contentView = rootView.findViewById(R.id.content_view);
        this.adContainer = rootView.findViewById(R.id.ad_container);
        this.loadingView = rootView.findViewById(R.id.loading_view);
        this.emptyView = rootView.findViewById(R.id.empty_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AnitextListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with a null parent, so layout params on the XML root have nothing to resolve
        // against; the caller attaches getRoot() itself.
        return new AnitextListBinding((LinearLayout) inflater.inflate(R.layout.anitext_list, null, false));
    }
}
