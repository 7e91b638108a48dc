/*
 * Turns the lists delivered to onPacksLoaded into a two-section sticker grid, with a title header
 * leading each section, and binds cells through the base adapter's child and header hooks. Section
 * 0 holds the cached list and section 1 the available list. Both are rebuilt on each load, and
 * cells exist only after the first load because sections start empty. Fixed names such as
 * "gallery_choose" and "search" show bundled icons, while other names load their image. A tap
 * toggles a cell's cover view, limited to 30 selected, and each tap or long press is reported with
 * the name's index in the full sticker list.
 */
package app.sticker.vallanix;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pack.StickerPackLoader;

import app.adapter.NoFooterAdapter;
import app.adapter.TextViewHolder;
import core.AppContext;
import logging.Logger;
import app.vallanix.PackListView;
import app.section.TitleHolder;

import app.util.ImageLoader;
import app.util.UriUtils;
import app.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerSectionAdapter extends NoFooterAdapter implements PackListView {
  private final int itemSize;
  private LayoutInflater inflater;
  private StickerAdapter.StickerActionListener listener;
  private int placeholderRes;
  /**
   * Full sticker list. Positions given to the listener are indexes into this list, not grid or
   * section positions, and are -1 for names it lacks.
   */
  private List allStickers;
  private List<Pair<String, List>> sections = new ArrayList<>();
  private List selectedStickers;

  public StickerSectionAdapter(StickerAdapter.StickerActionListener listener, LayoutInflater inflater, int placeholderRes, int itemSize) {
    this.itemSize = itemSize;
    this.inflater = inflater;
    this.placeholderRes = placeholderRes;
    this.listener = listener;
  }

  protected void bindStickerHolder(StickerViewHolder viewHolder, int section, int positionInSection) {
    // Stale positions left over after the sections are rebuilt bind nothing instead of throwing.
    if (section >= sections.size() || positionInSection >= sections.get(section).second.size()) {
      return;
    }
    String imageName = (String) sections.get(section).second.get(positionInSection);
    viewHolder.previewImage.setImageResource(placeholderRes);

    // The flags are computed once per bind and captured by the listeners below.
    boolean isGalleryItem = TextUtils.equals("gallery_choose", imageName);
    boolean isSearchItem = TextUtils.equals("search", imageName);
    boolean isTextItem = TextUtils.equals("text", imageName);
    boolean isMaskItem = TextUtils.equals("mask", imageName);
    boolean isMemeItem = TextUtils.equals("meme", imageName);

    if (isGalleryItem) {
      viewHolder.previewImage.setImageResource(R.drawable.gallery);
    } else if (isSearchItem) {
      viewHolder.previewImage.setImageResource(R.drawable.sticker_search);
    } else if (isTextItem) {
      viewHolder.previewImage.setImageResource(R.drawable.sticker_text);
    } else if (isMaskItem) {
      viewHolder.previewImage.setImageResource(R.drawable.mask_icon);
    } else if (isMemeItem) {
      viewHolder.previewImage.setImageResource(R.drawable.meme_icon);
    } else {
      // A null name matches none of the fixed names. Returning here leaves only the placeholder
      // showing, with no cover state or listeners set.
      if (imageName == null) {
        return;
      }
      Uri stickerUri = UriUtils.isLocalStoragePath(imageName) ? Uri.fromFile(new File(imageName)) : StickerPackLoader.getStickerFileUri(imageName);
      ImageLoader.loadWithSize(viewHolder.previewImage, stickerUri, itemSize, itemSize, null);
    }

    // Selection comes from membership in the selected list, and INVISIBLE keeps the cover's space
    // in the cell.
    viewHolder.coverView.setSelected(selectedStickers.contains(imageName));
    viewHolder.coverView.setVisibility(viewHolder.coverView.isSelected() ? View.VISIBLE : View.INVISIBLE);

    viewHolder.previewImage.setOnClickListener(view -> onStickerClick(isGalleryItem, isSearchItem, viewHolder, imageName, view));
    viewHolder.previewImage.setOnLongClickListener(view -> onStickerLongClick(isGalleryItem, isSearchItem, imageName, view));
  }

  /**
   * Gallery and search entries get no long-press callback, yet the press is still consumed by
   * returning true.
   */
  private boolean onStickerLongClick(boolean isGalleryItem, boolean isSearchItem, String imageName, View view) {
    if (this.listener != null) {
      if (!isGalleryItem && !isSearchItem) {
        this.listener.onStickerLongClick(view, imageName, allStickers.indexOf(imageName));
      }
    }
    return true;
  }

  /**
   * Only the cover view changes here; selectedStickers is never modified by this class. The
   * listener hears about every tap, even when the limit blocks the toggle: with 30 selected,
   * tapping an unselected cell leaves its cover hidden but still calls onStickerClick.
   */
  private void onStickerClick(boolean isGalleryItem, boolean isSearchItem, StickerViewHolder viewHolder, String imageName, View view) {
    if (!isGalleryItem && !isSearchItem) {
      // A pack holds at most 30 stickers; deselecting is always allowed
      if (viewHolder.coverView.isSelected() || selectedStickers.size() < 30) {
        final boolean selected = !viewHolder.coverView.isSelected();
        viewHolder.coverView.setSelected(selected);
        viewHolder.coverView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
      }
    }

    if (this.listener != null) {
      this.listener.onStickerClick(view, imageName, allStickers.indexOf(imageName));
    }
  }

  protected void bindTitleHolder(TextViewHolder viewHolder, int section) {
    if (section >= sections.size()) {
      return;
    }

    // Only TitleHolder headers are bound. The second argument is true when the section has no
    // stickers.
    if (viewHolder instanceof TitleHolder) {
      ((TitleHolder) viewHolder).bind(sections.get(section).first, sections.get(section).second.isEmpty());
    }
  }

  @Override
  protected StickerViewHolder createChildViewHolder(ViewGroup viewGroup, int i) {
    final View layout = this.inflater.inflate(R.layout.local_sticker_image, viewGroup, false);
    StickerViewHolder imgHolder = new StickerViewHolder(layout);
    // The cover gets the same size as the preview so that it overlays the whole image.
    ViewUtils.setSize(imgHolder.previewImage, itemSize, itemSize);
    ViewUtils.setSize(imgHolder.coverView, itemSize, itemSize);
    return imgHolder;
  }

  @Override
  protected TextViewHolder createHeaderViewHolder(ViewGroup viewGroup, int i) {
    final View layout = this.inflater.inflate(R.layout.sticker_selection_title, viewGroup, false);
    return new TitleHolder(layout);
  }

  @Override
  public void onPacksLoaded(List all, List selectedList, List cached, List avaliable) {
    if (this.allStickers != all) {
      this.allStickers = all;
    }
    if (this.selectedStickers != selectedList) {
      this.selectedStickers = selectedList;
    }
    // Called on every load: the two sections are built afresh.
    sections.clear();
    // The order fixes the section indexes: 0 is the cached list titled by R.string.new_stickers,
    // and 1 is the available list titled by R.string.packed_stickers.
    sections.add(new Pair(AppContext.get().getString(R.string.new_stickers), cached));
    sections.add(new Pair(AppContext.get().getString(R.string.packed_stickers), avaliable));
  }

  @Override
  public void setDatas(List stickerPacks) {
    // The argument is ignored; data arrives only through onPacksLoaded.
    Logger.warn("use setData(List<String> allStickers, List<String> selectedStickers, List<String> unusedStickers, List<String> usedStickers)");
  }

  @Override
  protected int getChildCount(int section) {
    // Any failure, such as an out-of-range section or a null list, counts as an empty section.
    try {
      return sections.get(section).second.size();
    } catch (Exception e) {
      return 0;
    }
  }

  @Override
  protected int getGroupCount() {
    return sections == null ? 0 : sections.size();
  }

  @Override
  public long getItemId(int i) {
    // Ids are just positions, so they are not stable across data changes.
    return i;
  }

  @Override
  protected void bindChildViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition) {
    this.bindStickerHolder((StickerViewHolder) viewHolder, groupPosition, childPosition);
  }

  @Override
  protected void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition) {
    this.bindTitleHolder((TextViewHolder) viewHolder, groupPosition);
  }
}
