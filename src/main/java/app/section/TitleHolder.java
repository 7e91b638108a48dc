package app.section;

import android.view.View;

import com.wastickerkit.stickerkit.R;

import app.adapter.TextViewHolder;

/**
 * A section title row of a sectioned sticker grid (layout sticker_selection_title). A section with
 * no stickers has its title hidden.
 */
public class TitleHolder extends TextViewHolder {

    public TitleHolder(View itemView) {
        super(itemView, R.id.section_title);
    }

    public void bind(String title, boolean empty) {
        bindText(title);
        textView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
