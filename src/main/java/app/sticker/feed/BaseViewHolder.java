package app.sticker.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Base of the feed's row holders. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
