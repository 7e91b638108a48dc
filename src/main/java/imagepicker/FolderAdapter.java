/*
 * Binds a list of FolderItem entries into RecyclerView rows. onCreateViewHolder inflates the
 * folder_item layout into a FolderViewHolder, and onBindViewHolder passes the item at that
 * position, plus the current listener, to the holder's bind. Rows read the listener when they are
 * bound, so setListener only reaches rows bound after the call.
 */
package imagepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {

    private final String tag = "FolderAdapter";

    private final LayoutInflater inflater;

    /**
     * Read by position on every bind and sized by getItemCount, so its contents must match what
     * the adapter has been told.
     */
    private final List folders;

    private FolderClickListener listener;

    public interface FolderClickListener {
        void onFolderClick(String path);
    }

    public FolderAdapter(LayoutInflater inflater, List<FolderItem> folders) {
        this.inflater = inflater;
        this.folders = folders;
    }

    public void setListener(FolderClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only FolderViewHolder is created here, so this check never skips a row built by this
        // adapter.
        if (viewHolder instanceof FolderViewHolder) {
            FolderItem folderItem = (FolderItem) this.folders.get(position);
            ((FolderViewHolder) viewHolder).bind(folderItem, this.listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View viewInflate = inflater.inflate(com.wastickerkit.stickerkit.R.layout.folder_item, viewGroup, false);
        return new FolderViewHolder(viewInflate);
    }
}
