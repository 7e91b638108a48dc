/*
 * Supplies the sticker feed adapter with a footer row built from the common footer layout. Auto
 * loading is switched off on that footer, so it does not trigger loading by itself, and the holder
 * is passed to makeFullSpan before it is returned.
 */
package app.sticker.online;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FooterViewHolder;

import app.feed.view.StickerFeedAdapter;

public class FooterAdapter extends StickerFeedAdapter {
    public FooterAdapter(LayoutInflater inflater, StickerFeedAdapter.StickerActionListener listener) {
        super(inflater, listener);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.feed_common_footer, parent, false);
        FooterViewHolder footerViewHolder = new FooterViewHolder(view, clickListener);
        // setAutoLoad is only called when the layout's root view is a CommonFooterView; with any
        // other root view the footer keeps whatever behaviour it inflates with.
        if (view instanceof CommonFooterView) {
            ((CommonFooterView) view).setAutoLoad(false);
        }
        makeFullSpan(footerViewHolder);
        return footerViewHolder;
    }
}
