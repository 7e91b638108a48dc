/*
 * Fills one folder row. bind writes the title and count, then loads the preview from the item's
 * path with sticker_error as the fallback. It also sets a click handler that reports the item's
 * cover path to the listener.
 */
package imagepicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.R;

import app.util.ImageLoader;

import java.io.File;

public class FolderViewHolder extends RecyclerView.ViewHolder {

    private final String tag = "FolderViewHolder";

    private final ImageView preview;

    private final TextView titleView;

    private final TextView countView;

    public FolderViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        countView = itemView.findViewById(com.wastickerkit.stickerkit.R.id.count);
        preview = itemView.findViewById(com.wastickerkit.stickerkit.R.id.preview);
    }

    public void bind(FolderItem item, final FolderAdapter.FolderClickListener listener) {

        titleView.setText(item.getTitle());
        countView.setText(String.valueOf(item.getCount()));

        ImageLoader.loadFile(preview, new File(item.getPath()), com.wastickerkit.stickerkit.R.drawable.sticker_error);

        // The lambda captures the item and listener of this bind, so a recycled row reports
        // whichever item it was last bound to.
        itemView.setOnClickListener((view) -> FolderViewHolder.dispatchClick(listener, item, view));
    }

    private static void dispatchClick(FolderAdapter.FolderClickListener listener, FolderItem item, View it) {
        // With no listener, clicks on the row do nothing.
        if (listener != null) {
            // The value reported is getCoverPath, not the getPath value used for the preview.
            listener.onFolderClick(item.getCoverPath());
        }
    }
}
