package packstyle;

import android.content.Context;
import android.view.View;

import com.bratelio.sticker.feed.FeedAdapter;

import app.sticker.feed.PackListItem;

/** Draws a pack row in one list style: makes its view (null: use the standard row) and binds a pack into it. */
public interface Action {
    View createView(Context context);

    /** Binds the pack; false when the style could not show it (the standard row is used then). */
    boolean bindView(View itemView, PackListItem packItem, FeedAdapter.OnItemClickListener listener);
}
