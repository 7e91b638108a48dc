/*
 * Shows a fixed set of eighteen mask drawables as square previews, each either the mask drawable
 * itself or the current preview bitmap drawn through that mask. The constructor copies the static
 * id array into items, so positions never change afterwards. bindMask wires each preview's click
 * to onItemClick, which records selectedPosition and reports the mask id and position to the
 * registered listener. setPreviewBitmap swaps the source image and rebinds every row.
 * getSelectedMaskRes and getSelectedPosition read the same selectedPosition that binding uses to
 * show the selection flag.
 */
package sticker.maker.picker;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskForegroundImageView;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskImageView;

import java.util.ArrayList;
import java.util.List;

public class MaskPickerAdapter extends RecyclerView.Adapter<MaskPickerAdapter.MaskViewHolder> {

    /**
     * Mask drawable ids in adapter position order, so index 0 is the mask chosen by default.
     */
    private static int[] maskResIds = new int[]{
            R.drawable.sticker_filled_1,
            R.drawable.sticker_filled_2,
            R.drawable.sticker_filled_3,
            R.drawable.sticker_filled_4,
            R.drawable.sticker_filled_5,
            R.drawable.sticker_filled_6,
            R.drawable.sticker_filled_7,
            R.drawable.sticker_filled_8,
            R.drawable.sticker_filled_9,
            R.drawable.sticker_filled_10,
            R.drawable.sticker_filled_11,
            R.drawable.sticker_filled_12,
            R.drawable.sticker_filled_13,
            R.drawable.sticker_filled_14,
            R.drawable.sticker_filled_15,
            R.drawable.sticker_filled_16,
            R.drawable.sticker_filled_17,
            R.drawable.sticker_filled_18
    };

    private List<Integer> items = new ArrayList<>();
    private Bitmap previewBitmap;
    private OnMaskSelectListener listener;
    /**
     * Starts at 0, so before any click getSelectedMaskRes returns the first mask id.
     */
    private int selectedPosition = 0;

    public MaskPickerAdapter() {
        for (int maskResId : maskResIds) {
            items.add(maskResId);
        }
    }

    /**
     * Only the tapped holder's flag is set here; other rows show the new selection when they are
     * next bound, because bindMask derives flag visibility from selectedPosition.
     */
    private void onItemClick(int pos, MaskViewHolder holder, View v) {
        selectedPosition = pos;
        holder.selectedFlag.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onMaskSelected(items.get(pos), pos);
        }
    }

    @Override
    public MaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_mask_layout, parent, false);
        MaskViewHolder holder = new MaskViewHolder(view);
        // The container, the masked image and the mask foreground all get the same square side
        // from common_100, so the three layers stay aligned whatever sizes the layout declares.
        int size = parent.getResources().getDimensionPixelSize(R.dimen.common_100);
        holder.previewContainer.getLayoutParams().width = size;
        holder.previewContainer.getLayoutParams().height = size;
        holder.previewImage.getLayoutParams().width = size;
        holder.previewImage.getLayoutParams().height = size;
        holder.maskPreview.getLayoutParams().width = size;
        holder.maskPreview.getLayoutParams().height = size;
        return holder;
    }

    public int getSelectedMaskRes() {
        return items.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void bindMask(MaskViewHolder holder, int pos) {
        // The lambda captures pos as bound; this holds because items is filled once in the
        // constructor and never reordered.
        holder.previewImage.setOnClickListener(v -> onItemClick(pos, holder, v));
        holder.selectedFlag.setVisibility((selectedPosition == pos) ? View.VISIBLE : View.INVISIBLE);
        // Any exception from the mask views is swallowed, leaving the holder showing whatever it
        // had before.
        try {
            if (previewBitmap != null) {
                // With a bitmap, the image view draws the bitmap cut by the mask; the foreground
                // receives the same mask id in both branches.
                holder.previewImage.setImageWithMask(previewBitmap, items.get(pos));
                holder.maskPreview.setMaskRes(items.get(pos));
            } else {
                // Without a bitmap the mask drawable itself serves as the preview.
                holder.previewImage.setImageResource(items.get(pos));
                holder.maskPreview.setMaskRes(items.get(pos));
            }
        } catch (Exception ignore) {
        }
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
        // Every row's preview depends on the bitmap, so all rows are rebound; passing null returns
        // them to plain mask drawables.
        notifyDataSetChanged();
    }

    public void setOnMaskSelectListener(OnMaskSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MaskViewHolder holder, int position) {
        bindMask(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnMaskSelectListener {
        /**
         * Receives the drawable id from items together with its position.
         */
        void onMaskSelected(int maskRes, int pos);
    }

    static class MaskViewHolder extends RecyclerView.ViewHolder {

        View previewContainer;
        View selectedFlag;
        MaskImageView previewImage;
        MaskForegroundImageView maskPreview;

        public MaskViewHolder(@NonNull View itemView) {
            super(itemView);
            previewContainer = itemView.findViewById(R.id.preview_container);
            selectedFlag = itemView.findViewById(R.id.selected_flag);
            previewImage = itemView.findViewById(R.id.preview);
            maskPreview = itemView.findViewById(R.id.mask_preview_bg_mask);
        }
    }
}
