/*
 * Bare holder for the divider row; the adapter only toggles its visibility by selection mode.
 */
package imagepicker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecommendDividerViewHolder extends RecyclerView.ViewHolder {
    public RecommendDividerViewHolder(View itemView) {
        super(itemView);
    }
}
