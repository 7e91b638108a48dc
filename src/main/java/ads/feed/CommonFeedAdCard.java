/*
 * Inflates a single cover-image ad card and binds an ad wrapper into it in order. It registers the
 * root and cover as click views and the ad content view, lets the subclass fill views through
 * bindContent, then reveals the title and bottom containers. Both reveal steps throw if the
 * subclass left the title GONE, so the catch that handles real binding failures also collapses the
 * card. Most views are looked up in the constructor after super has set itemView; rootLayout comes
 * from a field initializer, which also runs after super.
 */
package ads.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import admodel.AdWrapper;

public abstract class CommonFeedAdCard extends adview.AdView2 {

    protected FrameLayout rootLayout = itemView.findViewById(R.id.root);
    protected FrameLayout iconLayout;
    protected TextView titleView;
    protected TextView actionButton;
    protected TextView messageView;
    protected ImageView coverImage;
    protected RectFrameLayout rectFrameLayout;
    protected FrameLayout coverLayout;
    protected FrameLayout choiceLayout;
    private RelativeLayout titleContainer;
    protected View adContent;
    private RelativeLayout bottomContainer;

    protected CommonFeedAdCard(ViewGroup parent, String ad) {
        super(parent, ad);
        // Done after super so itemView exists. Any id absent from the common card layout yields a
        // null field.
        iconLayout = itemView.findViewById(R.id.icon_layout);
        titleView = itemView.findViewById(com.appsflyer.R.id.title);
        actionButton = itemView.findViewById(R.id.btn_stereo);
        messageView = itemView.findViewById(com.appsflyer.R.id.message);
        coverImage = itemView.findViewById(R.id.coverimage);
        rectFrameLayout = itemView.findViewById(R.id.rect_frame_layout);
        coverLayout = itemView.findViewById(R.id.cover_layout);
        choiceLayout = itemView.findViewById(R.id.choice);
        titleContainer = itemView.findViewById(R.id.title_view);
        adContent = itemView.findViewById(R.id.ad_content);
        bottomContainer = itemView.findViewById(R.id.feed_ad_bottom);
    }

    /**
     * Only GONE aborts; an INVISIBLE title still lets the bottom container show.
     */
    private void showBottomContainer() {
        // a hidden title aborts binding, which collapses the card
        if (titleView.getVisibility() == View.GONE) {
            throw new NullPointerException();
        }
        bottomContainer.setVisibility(View.VISIBLE);
    }

    private void showTitleContainer() {
        // a hidden title aborts binding, which collapses the card
        if (titleView.getVisibility() == View.GONE) {
            throw new NullPointerException();
        }
        titleContainer.setVisibility(View.VISIBLE);
    }

    private void hideOnError(Throwable throwable, AdWrapper adableEntity) {
        // Setting height to 0 keeps a half-bound ad out of sight without removing the card from
        // its parent.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = 0;
        itemView.setLayoutParams(params);
    }

    @Override
    public void bind(AdWrapper adWrapper) {
        if (adWrapper == null || adWrapper.getAd() == null) {
            return;
        }

        // The order matters: the two reveal calls read the title visibility that bindContent left,
        // so they must follow it. A throw at any step skips every later one, so the containers
        // stay unrevealed.
        try {
            registerClickView(adWrapper, rootLayout);
            registerAdContent(adWrapper, adContent);
            // The cover area is a second click target, in addition to the root.
            registerClickView(adWrapper, coverLayout);
            bindContent(adWrapper);

            showTitleContainer();
            showBottomContainer();
        } catch (Throwable throwable) {
            hideOnError(throwable, adWrapper);
        }
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        return inflater.inflate(R.layout.ads_feed_common_card, viewGroup, false);
    }

    protected abstract void bindContent(AdWrapper adableEntity);
}
