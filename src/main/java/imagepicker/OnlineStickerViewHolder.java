/*
 * Shows one online sticker thumbnail and reports clicks on it to the picker listener. In selection
 * mode the row shrinks to zero size and is hidden, so only local pictures stay visible while
 * selecting.
 */
package imagepicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.util.ImageLoader;
import app.util.ViewUtils;

public class OnlineStickerViewHolder extends RecyclerView.ViewHolder {

    private final ImageView preview;

    public OnlineStickerViewHolder(View itemView) {
        super(itemView);

        preview = itemView.findViewById(R.id.preview);
    }

    public void bind(final OnlineSticker sticker, boolean selectionMode, final ImagePickerAdapter.ImagePickerListener listener) {

        ViewGroup.LayoutParams params = itemView.getLayoutParams();

        // Zero size together with GONE keeps the hidden row from taking any space.
        if (selectionMode) {
            params.height = 0;
            params.width = 0;
        } else {
            // Sizes are set again when not selecting, because a recycled holder keeps the zero
            // size from an earlier bind.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        itemView.setLayoutParams(params);

        itemView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);

        // The thumbnail loads even while the row is hidden, with sticker_bg as the fallback.
        ImageLoader.loadUrl(preview, sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE), R.color.sticker_bg);

        preview.setOnClickListener((view) -> OnlineStickerViewHolder.dispatchClick(listener, sticker, view));
    }

    private static void dispatchClick(ImagePickerAdapter.ImagePickerListener listener, OnlineSticker sticker, View view) {
        // Clicks are dropped when no listener is set or when ViewUtils reports a rapid click.
        if (listener != null && !ViewUtils.isRapidClick(view)) {
            listener.onOnlineStickerClick(sticker);
        }
    }
}
