/*
 * Bare holder for the no-content row; its inflated layout needs no binding.
 */
package imagepicker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NoContentViewHolder extends RecyclerView.ViewHolder {
    public NoContentViewHolder(View itemView) {
        super(itemView);
    }
}
