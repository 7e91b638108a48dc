package app.gallery.permission;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import events.Analytics;

/**
 * The one row put before the photos when only part of the gallery is shared: a tap asks for more
 * (or opens the app's settings when the system no longer asks). margins are left, top, right,
 * bottom in pixels.
 */
public class AddMoreAdapter extends RecyclerView.Adapter<AddMoreAdapter.Holder> {
    private final String source;
    private final GalleryPermissionTool permissionTool;
    private final int[] margins;

    public AddMoreAdapter(String source, GalleryPermissionTool permissionTool, int[] margins) {
        this.source = source;
        this.permissionTool = permissionTool;
        this.margins = margins;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int size = (int) (96 * parent.getResources().getDisplayMetrics().density);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        if (margins != null && margins.length == 4) {
            params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        }
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setText("+ Add more photos");
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            Analytics.logEvent(source + "_Gallery_AddMore_Click");
            permissionTool.setSource(source);
            permissionTool.requestPermissionsOrSettings();
        });
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull android.view.View itemView) {
            super(itemView);
        }
    }
}
