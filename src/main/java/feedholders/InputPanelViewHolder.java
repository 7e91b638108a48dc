package feedholders;

import android.view.View;

import app.feed.view.FeedViewHolder;

/** The input panel row of the sticker feed (sticker_inputpanel_viewholder); it binds nothing. */
public class InputPanelViewHolder extends FeedViewHolder {
    public InputPanelViewHolder(View itemView) {
        super(itemView);
    }
}
