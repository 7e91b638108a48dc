/*
 * Holds the views of a sticker group row: the poster's name, message time, preview image, title,
 * download, share and like counts, and a flow layout for tags. The constructor looks each one up
 * once in the inflated row, so binding can fill the fields without searching the view tree again.
 */
package app.feed.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.internal.FlowLayout;
import com.wastickerkit.stickerkit.R;

import app.sticker.feed.GroupFeedItem;

public class GroupViewHolder extends FeedViewHolder {
    private TextView userNameView;
    private TextView msgTimeView;
    private ImageView stickerPreview;
    private TextView stickerTitle;
    private TextView downloadCount;
    private TextView shareCount;
    private TextView likeCount;
    private FlowLayout tagContainer;

    /**
     * Each id must exist in the layout the adapter inflates for group rows
     * (sticker_group_viewholder), or findViewById leaves that field null.
     */
    public GroupViewHolder(View itemView) {
        super(itemView);
        userNameView = itemView.findViewById(R.id.user_name);
        msgTimeView = itemView.findViewById(R.id.msg_time);
        stickerPreview = itemView.findViewById(R.id.sticker_preview);
        stickerTitle = itemView.findViewById(R.id.sticker_title);
        downloadCount = itemView.findViewById(R.id.download_count);
        shareCount = itemView.findViewById(R.id.share_count);
        likeCount = itemView.findViewById(R.id.like_count);
        tagContainer = itemView.findViewById(R.id.tag_container);
    }

    public void bind(GroupFeedItem item, StickerFeedAdapter.StickerActionListener actionListener) {
        throw null;
    }

}
