/*
 * Shows one local image file with a selection badge. bindPicture sets the badge's visibility and
 * loads the image, then calls bindSelection. ImagePickerAdapter also calls bindSelection alone for
 * payload updates, so only the badge and the click handler change. A click toggles the pick in
 * selection mode and otherwise reports the file's absolute path.
 */
package imagepicker;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;

import app.util.ImageLoader;
import app.util.ViewUtils;

import java.io.File;
import java.util.Map;

public class PictureViewHolder extends RecyclerView.ViewHolder {

    private final String tag = "PictureViewHolder";

    private final ImageView preview;

    private final ImageView multiNum;

    private final FrameLayout multiBox;


    public PictureViewHolder(View itemView) {
        super(itemView);
        preview = itemView.findViewById(R.id.preview);
        multiNum = itemView.findViewById(R.id.multi_num);
        multiBox = itemView.findViewById(R.id.multi_box);

    }

    public void bindPicture(final PictureItem item, final boolean selectionMode, final Map<Integer, Integer> selectedMap, final int position,
                             final ImagePickerAdapter.ImagePickerListener listener) {

        multiBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

        final File file = (File) item.getData();

        ImageLoader.loadUri(preview, Uri.fromFile(file));

        bindSelection(item, selectionMode, selectedMap, position, listener);
    }

    public void bindSelection(final PictureItem item, final boolean selectionMode, final Map<Integer, Integer> selectedMap, final int position,
                              final ImagePickerAdapter.ImagePickerListener listener) {
        // The position is the key into selectedMap; null means the picture is not picked.
        Integer selected = selectedMap.get(position);

        // A picked row shows its number on an accent-colored circle; an unpicked row shows an
        // empty grey circle.
        multiNum.setImageDrawable(com.amulyakhare.textdrawable.TextDrawable
                .builder()
                .beginConfig()
                .fontSize(ViewUtils.getDimen(com.wastickerkit.stickerkit.R.dimen.common_14))
                .bold().endConfig()
                .buildRound((selected != null)?selected.toString():"",
                        ContextCompat.getColor(itemView.getContext(),
                                selected != null ? com.wastickerkit.stickerkit.R.color.colorAccent : com.wastickerkit.stickerkit.R.color.grey)));

        final File file = (File) item.getData();
        // The handler captures this bind's selected value, so it stays correct only because
        // toggleSelection refreshes the row after each change.
        itemView.setOnClickListener((view) -> PictureViewHolder.dispatchClick(listener, selectionMode, position, selected, file, view));
    }

    private static void dispatchClick(ImagePickerAdapter.ImagePickerListener listener, boolean selectionMode, int position, Integer selected, File file, View view) {
        // Clicks are ignored with no listener or when ViewUtils reports a rapid click.
        if (listener == null || ViewUtils.isRapidClick(view)) {
            return;
        }
        if (selectionMode) {
            // Asks to select when the row is not picked now, and to deselect otherwise.
            boolean select = selected == null;

            listener.onItemSelected(position, select);

        } else {
            listener.onPathPicked(file.getAbsolutePath());

        }
    }
}
