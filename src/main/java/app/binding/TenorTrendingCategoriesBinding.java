/*
 * Binds a tab layout with a LinearLayout root to a holder of a swipe-to-refresh container and a
 * trending list. inflate builds the tree detached, attaches it when asked and calls bind. bind
 * looks up refresh_container, then trending_rv, and throws with the name of the first absent ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class TenorTrendingCategoriesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * An AndroidX SwipeRefreshLayout, which shows a pull-to-refresh indicator around its child.
     */
    @NonNull
    public final SwipeRefreshLayout refreshContainer;

    @NonNull
    public final RecyclerView trendingRv;

    private TenorTrendingCategoriesBinding(@NonNull LinearLayout rootView,
                                           @NonNull SwipeRefreshLayout refreshContainer,
                                           @NonNull RecyclerView trendingRv) {
        this.rootView = rootView;
        this.refreshContainer = refreshContainer;
        this.trendingRv = trendingRv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TenorTrendingCategoriesBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // false keeps the inflater from attaching, so the returned view is this layout's root,
        // which is the view bind expects.
        View root = inflater.inflate(R.layout.fragment_tab_tenor_trending_categories, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TenorTrendingCategoriesBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.refresh_container;
            SwipeRefreshLayout refreshContainer = ViewBindings.findChildViewById(rootView, id);
            if (refreshContainer == null) {
                break missingId;
            }

            id = R.id.trending_rv;
            // findChildViewById searches descendants too, so trending_rv is found even when it is
            // nested inside refresh_container.
            RecyclerView trendingRv = ViewBindings.findChildViewById(rootView, id);
            if (trendingRv == null) {
                break missingId;
            }

            // Casting the root to LinearLayout requires the layout root to be one; any other root
            // type raises ClassCastException.
            return new TenorTrendingCategoriesBinding((LinearLayout) rootView, refreshContainer,
                    trendingRv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
