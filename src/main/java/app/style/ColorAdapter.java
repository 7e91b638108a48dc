/*
 * Shows colour fills as round swatches and tracks which one is picked. setColors copies the given
 * fills and redraws the whole list. Each bound swatch gets an oval drawable: a left-to-right
 * gradient when the fill has two or more colours, otherwise its first colour. A tap goes through
 * setSelected, which redraws the old and new rows so the ring moves, and then reports the fill and
 * its position to the listener.
 */
package app.style;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.fill.ColorFill;

/** A row of colour swatches (plain or gradient fills); the picked one gets a ring and is reported. */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** NORMAL: small swatches; ANIM: larger ones (text / animation makers). */
    public enum Mode {
        NORMAL,
        ANIM
    }

    public interface OnColorSelectedListener {
        void onColorSelected(ColorFill fill, int position);
    }

    private final Mode mode;
    private final List<ColorFill> colors = new ArrayList<>();
    private OnColorSelectedListener listener;
    /**
     * A value of -1 means nothing is picked. setSelected stores any index but only redraws the
     * ones at 0 or above.
     */
    private int selected = -1;

    public ColorAdapter(Mode mode) {
        // A null mode falls back to NORMAL, so the size check in onCreateViewHolder always has a
        // value.
        this.mode = mode == null ? Mode.NORMAL : mode;
    }

    /**
     * Null clears the list. The selected index is not reset here, so the swatch at that position
     * stays ringed with the new data.
     */
    public void setColors(List<? extends ColorFill> fills) {
        colors.clear();
        if (fills != null) {
            colors.addAll(fills);
        }
        notifyDataSetChanged();
    }

    public void setData(List<? extends ColorFill> fills) {
        setColors(fills);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener l) {
        listener = l;
    }

    public void setListener(OnColorSelectedListener l) {
        listener = l;
    }

    public void setSelected(int position) {
        int old = selected;
        selected = position;
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float d = parent.getResources().getDisplayMetrics().density;
        // Swatches are 36 dp in ANIM mode and 28 dp otherwise, with 4 dp margins on every side. At
        // density 2.0, an ANIM swatch is 72 px square.
        int size = (int) ((mode == Mode.ANIM ? 36 : 28) * d);
        View swatch = new View(parent.getContext());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins((int) (4 * d), (int) (4 * d), (int) (4 * d), (int) (4 * d));
        swatch.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(swatch) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorFill fill = colors.get(position);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        int[] c = fill.getColors();
        if (c != null && c.length > 1) {
            shape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            shape.setColors(c);
        } else {
            shape.setColor(fill.getFirstColor());
        }
        float d = holder.itemView.getResources().getDisplayMetrics().density;
        // The picked swatch gets a 3 dp dark grey ring, and every other swatch a 1 dp light grey
        // one.
        shape.setStroke((int) ((position == selected ? 3 : 1) * d), position == selected ? Color.DKGRAY : Color.LTGRAY);
        holder.itemView.setBackground(shape);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, so it stays correct
            // after rows shift. A detached holder gives -1, which the range check ignores.
            int pos = holder.getBindingAdapterPosition();
            if (pos < 0 || pos >= colors.size()) {
                return;
            }
            setSelected(pos);
            if (listener != null) {
                listener.onColorSelected(colors.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
