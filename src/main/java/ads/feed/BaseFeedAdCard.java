/*
 * Inflates one of two ad card layouts, chosen by the style resolved for the placement, and binds
 * an ad wrapper into it. bind registers the root as the click view and the ad content view, then
 * calls the subclass's bindContent. Any throwable from those steps collapses the card to zero
 * height instead of propagating.
 */
package ads.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wastickerkit.stickerkit.R;

import admodel.AdStyleResolver;
import admodel.AdWrapper;
import admodel.AdStyle;

public abstract class BaseFeedAdCard extends adview.AdView2 {

    /**
     * Field initializers run after the superclass constructor returns, so itemView is already set
     * here. A view id missing from the inflated layout leaves its field null.
     */
    protected FrameLayout rootLayout = itemView.findViewById(R.id.root);
    protected ImageView iconView = itemView.findViewById(com.appsflyer.R.id.icon);
    protected FrameLayout iconLayout = itemView.findViewById(R.id.icon_layout);
    protected TextView titleView = itemView.findViewById(com.appsflyer.R.id.title);
    protected TextView actionButton = itemView.findViewById(R.id.btn_stereo);
    protected TextView messageView = itemView.findViewById(com.appsflyer.R.id.message);
    protected FrameLayout choiceLayout = itemView.findViewById(R.id.choice);
    protected View adContent = itemView.findViewById(R.id.ad_content);

    protected BaseFeedAdCard(ViewGroup parent, String ad) {
        super(parent, ad);
    }

    @Override
    public void bind(AdWrapper adableEntity) {
        if (adableEntity == null || adableEntity.getAd() == null) {
            return;
        }

        try {
            registerClickView(adableEntity, rootLayout);
            registerAdContent(adableEntity, adContent);
            bindContent(adableEntity);
        } catch (Throwable throwable) {
            // collapse the card when binding fails
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Zero height hides the card while it stays in its parent. bind never restores the
            // height.
            params.height = 0;
            itemView.setLayoutParams(params);
        }
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Only ICON gets the compact layout; any other result falls through to the large icon
        // layout.
        if (AdStyleResolver.resolve(placementId) == AdStyle.ICON) {
            return inflater.inflate(R.layout.ads_feed_icon_card, viewGroup, false);
        } else {
            return inflater.inflate(R.layout.ads_feed_large_icon_card, viewGroup, false);
        }
    }

    protected abstract void bindContent(AdWrapper adableEntity);
}
