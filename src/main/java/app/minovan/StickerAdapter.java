/*
 * RecyclerView adapter that shows a grid of square image cells from a list of strings. Each string
 * is one of three things: a local storage path, an id resolved through StickerPackLoader, or the
 * literal "camera", which shows a fixed gallery drawable. The owner supplies the cell size in
 * pixels and a click listener when it constructs the adapter. onCreateViewHolder sizes every
 * preview to that square, and onBindViewHolder hands off to bindPreview, which loads the image
 * with Glide and attaches the click. New data comes through setDatas, which posts the list swap
 * and notifyDataSetChanged to the main looper.
 */
package app.minovan;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pack.StickerPackLoader;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.UnitTransformation;

import core.AppContext;
import logging.Logger;
import app.util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class StickerAdapter extends RecyclerView.Adapter {

    private ItemClickListener listener;
    /**
     * Raw list whose elements are used as Strings; bindPreview casts each entry, and indexOf looks
     * entries up on click.
     */
    private List items = new ArrayList();
    private int itemSize;
    /**
     * Shown as the placeholder colour while Glide is still loading a cell.
     */
    private RequestOptions placeholderOptions = new RequestOptions().placeholder(R.color.sticker_bg);

    StickerAdapter(ItemClickListener listener, int itemSize) {
        this.listener = listener;
        this.itemSize = itemSize;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = AppContext.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.local_image, parent, false);
        StickerViewHolder viewHolder = new StickerViewHolder(view);

        ViewGroup.LayoutParams layoutParams = viewHolder.preview.getLayoutParams();
        // Width and height are both set to itemSize, so every cell is square. For example, the
        // fragment passes (1080 - 4*9) / 3 = 348 for a 1080px screen with 9px spacing.
        layoutParams.width = layoutParams.height = itemSize;

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindPreview(StickerViewHolder holder, int position) {
        String data = (String) items.get(position);

        // TextUtils.equals treats null as a value, so this check holds on a null entry. Clearing
        // first stops a Glide load that is still pending for a recycled holder from replacing the
        // gallery drawable.
        if (TextUtils.equals("camera", data)) {
            Glide.with(holder.preview.getContext()).clear(holder.preview);
            holder.preview.setImageResource(R.drawable.gallery);
        } else if (data == null) {
            return;
        } else {
            // Local paths become file URIs and anything else is treated as an id for
            // StickerPackLoader; StickerChooseFragment.loadPreview resolves strings the same way,
            // so a cell and the big preview show the same source.
            Uri uri = UriUtils.isLocalStoragePath(data) ? Uri.fromFile(new File(data)) : StickerPackLoader.getStickerFileUri(data);
            // The WebpDrawable transformation wraps UnitTransformation, which changes nothing, so
            // WebP images load as WebpDrawable without being resized or cropped.
            Logger.debug("ImageAdapter", "uri = " + uri);
            ((RequestBuilder) Glide.with(holder.preview.getContext())
                    .load(uri)
                    .apply(placeholderOptions)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(UnitTransformation.get())))
                    .into(holder.preview);
        }

        // The lambda captures the string, not the position, so the index is looked up only when
        // the user clicks.
        holder.preview.setOnClickListener((view) -> {
            onItemClick(data, view);
        });
    }

    private void onItemClick(String res, View v) {
        if (listener != null) {
            // indexOf returns the first match, so with duplicate strings the first one's index is
            // reported. It returns -1 if the list was replaced after binding and no longer holds
            // the string.
            listener.onItemClick(v, res, items.indexOf(res));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPreview((StickerViewHolder) holder, position);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView preview;

        public StickerViewHolder(View itemView) {
            super(itemView);
            preview = (ImageView) itemView.findViewById(R.id.sticker_preview);
        }
    }

    /**
     * The list is captured by reference, so changes the caller makes before the posted swap runs
     * are included in the copy.
     */
    public void setDatas(List datas) {
        // The replacement runs later on the main thread. getItemCount reports the old size
        // until it does, and the given list's elements are copied in.
        new Handler(Looper.getMainLooper()).post(() -> applyItems(datas));
    }

    private void applyItems(List<String> datas) {
        replaceItems(datas);
    }

    /**
     * This is a full replacement, so notifyDataSetChanged rebinds every visible cell rather than
     * animating single items.
     */
    private void replaceItems(List<String> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked view, the item's string and its current index in the list.
     */
    public interface ItemClickListener {
        void onItemClick(View v, String res, int pos);
    }
}
