/*
 * Holds a template row, finding its preview image once when the row view is created.
 */
package app.feed.view;

import android.view.View;
import android.widget.ImageView;

import com.wastickerkit.stickerkit.R;

public class TemplateViewHolder extends FeedViewHolder {
    private final ImageView previewImage;

    public TemplateViewHolder(View itemView) {
        super(itemView);
        previewImage = itemView.findViewById(R.id.preview);
    }
}
