/*
 * Lists nine text layout modes, each previewed as a TextTemplate view scaled down over the shared
 * preview bitmap, or over grey when no bitmap is set. Selection works as in the mask picker: a
 * click stores selectedPosition, shows the tapped holder's flag and reports the mode and position
 * to the listener, while binding shows the flag only on the row at selectedPosition.
 * getTemplatePosition maps a mode back to a position so a caller can restore a previous choice.
 * setPreviewBitmap replaces the background and rebinds every row.
 */
package sticker.maker.picker;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.sticker.template.TextTemplate;

import java.util.ArrayList;
import java.util.List;

import layoutmode.LayoutMode;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {

    /**
     * Insertion order in the constructor fixes each mode's adapter position, which
     * getTemplatePosition depends on.
     */
    private List<LayoutMode> templates = new ArrayList<>();
    private int selectedPosition = 0;
    private Bitmap previewBitmap;
    private OnTemplateSelectListener listener;

    public TemplateAdapter() {
        templates.add(LayoutMode.T1_T_B);
        templates.add(LayoutMode.T1_T_T);
        templates.add(LayoutMode.T2_T_TB);
        templates.add(LayoutMode.T1_T_T_B);
        templates.add(LayoutMode.T1_T_B_B);
        templates.add(LayoutMode.T2_T_TB_B);

        templates.add(LayoutMode.T1_B_T);
        templates.add(LayoutMode.T1_B_B);
        templates.add(LayoutMode.T2_B_TB);
    }

    private void onItemClick(int pos, TemplateViewHolder holder, View v) {
        selectedPosition = pos;
        holder.selectedFlag.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onTemplateSelected(templates.get(pos), pos);
        }
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_template_layout, parent, false);
        TemplateViewHolder holder = new TemplateViewHolder(view);
        int size = parent.getResources().getDimensionPixelSize(R.dimen.common_100);
        holder.previewContainer.getLayoutParams().width = size;
        holder.previewContainer.getLayoutParams().height = size;
        holder.previewImage.getLayoutParams().width = size;
        holder.previewImage.getLayoutParams().height = size;
        // Scale the template layout down to the preview size
        float scaleX = size / (float) holder.template.getLayoutParams().width;
        // For example, a template laid out at 400 px with size 100 gets a factor of 0.25; the same
        // factor is used for Y to keep its proportions. The template's layout width must be a
        // positive pixel value, since MATCH_PARENT or WRAP_CONTENT are negative constants and
        // would give a negative scale.
        holder.template.setScaleX(scaleX);
        holder.template.setScaleY(scaleX);
        holder.template.updateText();
        return holder;
    }

    /**
     * Modes not in the list fall back to position 0, the same default selectedPosition starts
     * with; otherwise indexOf gives the first matching position.
     */
    public int getTemplatePosition(LayoutMode layoutMode) {
        if (!templates.contains(layoutMode)) {
            return 0;
        } else {
            return templates.indexOf(layoutMode);
        }
    }

    public void bindTemplate(TemplateViewHolder holder, int pos) {
        // Set on every bind because a recycled holder may still show another position's mode.
        holder.template.setType(templates.get(pos));
        holder.previewImage.setOnClickListener(v -> onItemClick(pos, holder, v));
        holder.selectedFlag.setVisibility((selectedPosition == pos) ? View.VISIBLE : View.INVISIBLE);
        if (previewBitmap != null) {
            holder.previewImage.setImageBitmap(previewBitmap);
        } else {
            // A grey color resource fills the preview until a bitmap is supplied.
            holder.previewImage.setImageResource(R.color.grey);
        }
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
        // All rows share the one bitmap, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        bindTemplate(holder, position);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    public void setOnTemplateSelectListener(OnTemplateSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTemplateSelectListener {
        void onTemplateSelected(LayoutMode template, int pos);
    }

    static class TemplateViewHolder extends RecyclerView.ViewHolder {

        View previewContainer;
        View selectedFlag;
        ImageView previewImage;
        TextTemplate template;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            selectedFlag = itemView.findViewById(R.id.selected_flag);
            previewImage = itemView.findViewById(R.id.preview);
            template = itemView.findViewById(R.id.template);
            previewContainer = itemView.findViewById(R.id.preview_container);
        }
    }
}
