package adview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import admodel.AdWrapper;

/**
 * A feed ad card: the constructor builds the card view ({@link #createView}) for a placement, {@link #bind}
 * fills it with a loaded ad. The fields are set before createView runs, so subclasses' field initializers
 * can read itemView / rootView.
 */
public abstract class AdView2 {
    protected final Context context;
    protected final String placementId;
    protected final String placement;
    public final View itemView;
    public final View rootView;
    /** The view the ad's content is in (what the SDK registers for interaction). */
    protected View adContentView;
    protected final List<View> clickViews = new ArrayList<>();

    public AdView2(ViewGroup parent, String placementId) {
        this.context = parent.getContext();
        this.placementId = placementId;
        this.placement = placementId;
        this.itemView = createView(parent);
        this.rootView = itemView;
    }

    public abstract View createView(ViewGroup parent);

    public abstract void bind(AdWrapper adWrapper);

    public View getView() {
        return itemView;
    }

    /** A view whose taps belong to this ad (the SDK reports the click). */
    public void registerClickView(AdWrapper adWrapper, View view) {
        if (view != null && !clickViews.contains(view)) {
            view.setClickable(true);
            clickViews.add(view);
        }
    }

    public void registerAdContent(AdWrapper adWrapper, View view) {
        this.adContentView = view;
    }

    /** Shows the card's root again at its natural height (a failed bind collapses it to 0). */
    public void setupRoot(AdWrapper adWrapper, FrameLayout root) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null && params.height == 0) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(params);
        }
        if (root != null) {
            root.setVisibility(View.VISIBLE);
            root.setTag(adWrapper);
        }
    }

    public void bindRoot(AdWrapper adWrapper, FrameLayout root) {
        setupRoot(adWrapper, root);
    }

    public void bindContent(AdWrapper adWrapper, FrameLayout content) {
        if (content != null) content.setVisibility(View.VISIBLE);
        registerAdContent(adWrapper, content);
    }

    public void bindMedia(AdWrapper adWrapper, FrameLayout media) {
        if (media != null) media.setVisibility(View.VISIBLE);
    }
}
