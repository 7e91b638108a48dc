/*
 * Finds the TextView by the given id inside the row view once, at construction, and bindText
 * writes a string into it; the id must exist in itemView.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TextViewHolder extends RecyclerView.ViewHolder {
    protected TextView textView = null;
    
    public TextViewHolder(View itemView, int titleTextViewId) {
        super(itemView);
        textView = itemView.findViewById(titleTextViewId);
    }
    
    public void bindText(String title) {
        textView.setText(title);
    }
}
