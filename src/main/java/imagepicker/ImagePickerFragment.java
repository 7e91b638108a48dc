/*
 * Shows a picker grid in one of two modes, chosen by whether getTag2() equals "Library": gallery
 * mode lists images found under a device folder and offers a folder list, while Library mode lists
 * locally stored stickers and then appends recommended online stickers. Each onResume posts
 * scanPictures to a background thread, which hands its result to applyScanResult on the main
 * thread; picking a folder goes through scanSingleFolder and applyFolderResult in the same way. In
 * selection mode the user marks images, and Next runs createPack in the background, which copies
 * each chosen file into a new local pack and then opens it. The folders and stickers lists and the
 * folderPath field are shared between these background steps and the main-thread handlers.
 */
package imagepicker;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.activity.ContentOpener;
import app.callbacks.OnValueListener;
import app.base.BaseFragment;
import app.sticker.feed.OnlineStickerItem;
import app.sticker3.StickerApi;

import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.FeedViewHolder;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.FileUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import config.AppConstants;

import events.Analytics;
import events.EventParams;

import pro.ProLauncher;

import app.callback.LoadCallback;

import logging.Logger;

import config.FeatureFlag;

import files.FileCopier;
import files.StickerFile;

import core.AppContext;

import prefs.Prefs;

import permission.PermissionGate;

import app.sticker6.ImageRegistry;
import app.sticker6.LocalStickerHelper;
import app.sticker6.PackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ImagePickerFragment extends BaseFragment {
    private static final String tag = "ImagePickerFragment";

    /**
     * Root folder of the gallery scan: the default folderPath, the path of the "all photos" folder
     * entry, and the value applyFolderResult checks to show the all-photos title.
     */
    public static final String picturesDir = Environment.getExternalStorageDirectory() + File.separator + "Pictures";
    private RecyclerView pictureList;
    private ImagePickerAdapter pictureAdapter;
    private RecyclerView folderList;
    private FolderAdapter folderAdapter;
    private FrameLayout nextContainer;
    private TextView cancelButton;
    private TextView nextButton;
    private TextView multipleButton;

    private LinearLayout titleContainer;
    private TextView folderNameText;
    private ImageView arrowIcon;
    /**
     * Filled on the main thread. The folder adapter shares
     * this same list instance.
     */
    private final List folders = new ArrayList<>();
    /**
     * Cache of recommended online stickers; while it is non-empty, fetchOnlineStickers reuses it
     * instead of calling the API.
     */
    private final List stickers = new ArrayList<>();
    /**
     * The user's last folder-list or grid choice, which setListsVisible restores when the fragment
     * becomes visible again.
     */
    private boolean folderListShown = false;
    /**
     * Folder scanned in gallery mode; set from the "path" argument in onCreate and overwritten by
     * scanSingleFolder, so the rescan on the next onResume stays on the last picked folder.
     */
    private String folderPath;
    private ImagePickerFragment.OnAddListener addListener;

    /**
     * Must run before any scan result is applied; scanPictures returns early while either adapter
     * is still null.
     */
    private void initViews(View view) {
      pictureList = view.findViewById(R.id.picture_rv);
      nextContainer = view.findViewById(R.id.next_container);
      cancelButton = view.findViewById(R.id.cancel_btn);
      nextButton = view.findViewById(R.id.next_btn);

      titleContainer = view.findViewById(R.id.title_container);
      multipleButton = view.findViewById(R.id.multiple_btn);
      // The adapter's second argument is true in every mode except Library.
      pictureAdapter = new ImagePickerAdapter(getLayoutInflater(), !StringUtils.isEqual(getTag2(), "Library"));
      if (StringUtils.isEqual(getTag2(), "Library")) {
        // The footer exists only in Library mode, where online stickers are appended after the
        // local items.
        pictureAdapter.setFooterListener(new FeedViewHolder.ViewHolderListener() {
          @Override
          public void onLoadMore() {
            postLoadOnlineStickers("loadMore");
          }

          @Override
          public void onFooterEvent(int state) {
            // Footer state 1 opens the pro screen and logs a click, 2 retries the load, 3 logs
            // that the footer was shown; any other state does nothing.
            if (state != 1) {
              if (state != 2) {
                if (state == 3) {
                  Analytics.logEventWithParams("Footer_GP_Show", EventParams.of("index", "ImagePicker_Stickers"));
                }
              } else {
                postLoadOnlineStickers("loadMore");
              }
            } else {
              ProLauncher.open(getActivity(), ProLauncher.getDefaultTarget(), true);
              Analytics.logEventWithParams("Footer_GP", EventParams.of("index", "ImagePicker_Stickers"));
            }
          }
        });
      }
      pictureAdapter.setListener(new ImagePickerAdapter.ImagePickerListener() {
        @Override
        public void onClearSelection() {
          Analytics.logEvent("ImagePicker_Item_OnAdd");
          // Logs the event and forwards it to the add listener only if one has been set.
          if (ImagePickerFragment.this.addListener != null) {
            ImagePickerFragment.this.addListener.onAddClick();
          }
        }

        @Override
        public void onPathPicked(String path) {
          Analytics.logEvent("ImagePicker_Photo_Item_Click");
          Uri uri = Uri.fromFile(new File(path));
          // In Library mode every picked path opens the material sticker maker. In gallery mode an
          // animated WebP also goes to the maker, but with the gallery source, and any other image
          // opens PhotoCutActivity for cutting.
          if (StringUtils.isEqual(getTag2(), "Library")) {
            ToolsMakerProcess.create()
                .addFlags(2)
                .openMaterialSticker(requireContext(), null, uri.toString(), null, "pe", "PE", null);
          } else {
            boolean isAnimSticker = BitmapUtils.isAnimatedWebpPath(path);
            Logger.log("ImagePickerFragment", "isAnimSticker:" + isAnimSticker);
          if (isAnimSticker) {
              ToolsMakerProcess.create()
                  .openMaterialSticker(requireContext(), null, uri.toString(), null, "gallery", "Gallery", null);
            } else {
              PhotoCutActivity.start(requireActivity(), uri);
            }
          }
        }

        @Override
        public void onItemSelected(int index, boolean selected) {
          Analytics.logEvent("ImagePicker_Item_Select");
          pictureAdapter.toggleSelection(index, selected);
          // Next becomes usable only with at least three selections: two selected leaves it grey,
          // three enables it.
          setNextEnabled(!pictureAdapter.getSelectedMap().isEmpty() && pictureAdapter.getSelectedMap().size() > 2);
        }

        @Override
        public void onOnlineStickerClick(OnlineSticker sticker) {
          Analytics.logEvent("ImagePicker_Related_Item_Click");
          ContentOpener.openStickerWithCheck(requireContext(), sticker.getId(), "online");
        }
      });
      // Three columns, laid out in orientation 1, which is vertical scrolling.
      pictureList.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
      pictureList.setAdapter(pictureAdapter);

      folderList = view.findViewById(R.id.folder_rv);
      folderAdapter = new FolderAdapter(getLayoutInflater(), folders);
      folderList.setLayoutManager(new LinearLayoutManager(requireContext()));
      folderList.setAdapter(folderAdapter);
    folderAdapter.setListener(this::onFolderSelected);

    folderNameText = view.findViewById(R.id.folder_name);
    folderNameText.setOnClickListener(this::onTitleClick);
    if (!StringUtils.isEqual(getTag2(), "Library")) {
        folderNameText.setText(R.string.all_photos);
    } else {
        folderNameText.setText(R.string.library_title);
    }

    view.findViewById(R.id.back).setOnClickListener(this::onBackClick);
    arrowIcon = view.findViewById(R.id.arrow);
    arrowIcon.setOnClickListener(this::onTitleClick);
    // Library mode has no folder list, so both title controls that would open it are disabled.
    if (StringUtils.isEqual(getTag2(), "Library")) {
        arrowIcon.setVisibility(View.GONE);
        folderNameText.setOnClickListener(null);
      }
    // Inflated against the grid for its layout params but not attached; the adapter shows it as
    // the header.
    View header = LayoutInflater.from(requireContext()).inflate(R.layout.header_image_picker, pictureList, false);
    header.setOnClickListener(this::onHeaderClick);
      FrameLayout container = header.findViewById(com.appsflyer.R.id.container);
      FeatureFlag templateFlag = AppConstants.TEMPLATE_FLAG;
      container.setVisibility(templateFlag.isEnabled() ? View.VISIBLE : View.GONE);
    // Collapsing the container's height as well keeps the hidden template slot from taking space
    // in the header.
    if (!templateFlag.isEnabled()) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = 0;
        container.setLayoutParams(params);
    }
      pictureAdapter.setHeaderView(header);
      view.<TextView>findViewById(R.id.next_btn).setOnClickListener(this::onNextClick);
      // The tag holds the selection-mode flag as a Boolean; onSelectClick unboxes it, so it must
      // be set before any click.
      multipleButton.setTag(false);
    View.OnClickListener selectToggle = this::onSelectClick;
    multipleButton.setOnClickListener(selectToggle);
    // Cancel shares the toggle, so pressing it leaves selection mode the same way it was entered.
    cancelButton.setOnClickListener(selectToggle);

    pictureAdapter.setFooterState(1);
    pictureAdapter.setFooterState(2);
    }

    /**
     * Case-insensitive match on the extension only: "IMG.JPG" and "a.webp" pass, "a.gif" fails.
     */
    private boolean isImageFile(String path) {
      String lower = path.toLowerCase();
      return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp") || lower.endsWith(".png");
    }

    private void onFolderSelected(String path) {
        Analytics.logEvent("ImagePicker_Folder_Select");
        scanFolderAsync(path);
        // Reset so a later setListsVisible(true) shows the grid; applyFolderResult hides the
        // folder list itself once the scan ends.
        folderListShown = false;
    }

    private void onTitleClick(View v) {
      Analytics.logEvent("ImagePicker_Title_Click");
      // The toggle follows the list's actual visibility rather than the flag, then stores the new
      // state in the flag.
      folderListShown = folderList.getVisibility() != View.VISIBLE;
      folderList.setVisibility(folderListShown ? View.VISIBLE : View.GONE);
      pictureList.setVisibility(folderListShown ? View.GONE : View.VISIBLE);
      arrowIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), folderListShown ? R.drawable.picker_arrow_up : R.drawable.picker_arrow_down));
    }

    private void onBackClick(View v) {
      Analytics.logEvent("ImagePicker_Back_Click");
      requireActivity().onBackPressed();
    }

    private void onHeaderClick(View v) {
      Analytics.logEvent("ImagePicker_Header_Click");
      Fragment parent = getParentFragment();
      // Only a parent fragment implementing OnValueListener is told, with the value "template".
      if (parent instanceof OnValueListener) {
          ((OnValueListener) parent).onValue("template");
      }
    }

    private void onNextClick(View v) {
      if (ViewUtils.isRapidClick(v)) {
            return;
        }
        // The gate is shown on the main thread before the background pack build starts; createPack
        // dismisses it when it finishes.
        PermissionGate.show(requireActivity(), false);
        startCreatePack();
    }

    private void onSelectClick(View v) {
        Analytics.logEvent("ImagePicker_Select_Click");
        // Reads the old flag from the tag, stores its inverse, and continues with the new value.
        boolean lastState = (Boolean) multipleButton.getTag();
        multipleButton.setTag(!lastState);
        lastState = !lastState;
      if (StringUtils.isEqual(getTag2(), "Library")) {
          // In Library mode the multiple button is hidden while selecting and comes back on exit
          // only when three or more pictures are listed; gallery mode leaves its visibility
          // unchanged here.
          multipleButton.setVisibility((!lastState && pictureAdapter.countPictures() >= 3) ? View.VISIBLE : View.GONE);
      }
      pictureAdapter.setSelectionMode(lastState);
      titleContainer.setVisibility(lastState ? View.GONE : View.VISIBLE);
      nextContainer.setVisibility(lastState ? View.VISIBLE : View.GONE);
      setNextEnabled(false);
        // Entering or leaving selection mode always starts from an empty selection with Next
        // disabled.
        pictureAdapter.getSelectedMap().clear();
    }

    private void onStickersLoaded(List items) {
        showOnlineStickers(items);
    }

    private void onLoadError() {
        showLoadError();
    }

    private void loadOnlineStickers(String status) {
        fetchOnlineStickers(status);
    }

    private void updateVisibility(boolean visible) {
        setListsVisible(visible);
    }

    private void createPackInBackground() {
        createPack();
    }

    private void scanPicturesInBackground() {
        scanPictures();
    }

    /**
     * Runs on the main thread with the lists built by scanPictures.
     */
    private void applyScanResult(boolean isLibrary, List files, List result, List pictureFolders) {
      if (!isLibrary) {
            folders.clear();
        if (!CollectionUtils.isNullOrEmpty(files)) {
              // The "all photos" entry comes first. Its count is the size of the item list, and
              // its cover is the first file, which is the newest after sorting: with 5 images it
              // shows count 5 and the newest image.
              folders.add(new FolderItem(result.size(), getString(R.string.all_photos), ((File) files.get(0)).getAbsolutePath(), picturesDir));
            }
            folders.addAll(pictureFolders);
            folderAdapter.notifyDataSetChanged();
        }
        pictureAdapter.clearItems();
        pictureAdapter.addItems(result);
        pictureAdapter.notifyDataSetChanged();
      // The multiple button appears only in Library mode and only with three or more pictures
      // listed.
      multipleButton.setVisibility(pictureAdapter.countPictures() >= 3 && isLibrary ? View.VISIBLE : View.GONE);
      if (isLibrary) {
          // The adapter was just cleared, so each Library scan requests the recommended stickers
          // again; when they are cached, fetchOnlineStickers reposts them to be appended anew.
          postLoadOnlineStickers("OnLoadData");
      }
    }

    private void scanSingleFolderAsync(String path) {
      scanSingleFolder(path);
    }

    private void applyFolderResult(String path, List result) {
      if (!StringUtils.isEqual(path, picturesDir)) {
          folderNameText.setText(FileCopier.getFileName(path));
      } else {
          folderNameText.setText(R.string.all_photos);
      }
      // The arrow is chosen from the folder list's visibility before it is hidden: an open list
      // gives the down arrow, a closed one the up arrow.
      arrowIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), folderList.getVisibility() != View.VISIBLE ? R.drawable.picker_arrow_up : R.drawable.picker_arrow_down));
        folderList.setVisibility(View.GONE);
        pictureList.setVisibility(View.VISIBLE);
        pictureAdapter.clearItems();
        pictureAdapter.addItems(result);
        pictureAdapter.notifyDataSetChanged();
    }

    private void postStickers(List items) {
      ThreadUtils.runOnMain(() -> onStickersLoaded(items));
    }

    private void showOnlineStickers(List items) {
        // Online items are appended after the local items and the divider that the scans put at
        // the end.
        pictureAdapter.setFooterState(4);
        pictureAdapter.addItems(items);
        pictureAdapter.notifyDataSetChanged();
    }

    private void postLoadError() {
      ThreadUtils.runOnMain(this::onLoadError);
    }

    private void showLoadError() {
        pictureAdapter.setFooterState(3);
    }

    private void postLoadOnlineStickers(String status) {
      ThreadUtils.runInBackground(() -> loadOnlineStickers(status));
    }

    /**
     * Runs on a background thread. The result is delivered on the main thread through
     * postStickers or postLoadError (a load-more on the cached list has none).
     */
    private void fetchOnlineStickers(String status) {
      // The recommended list is one page (each load starts it over): once it is cached, a reload of
      // the grid reposts it and load-more adds nothing, instead of fetching or posting it again.
      if (!CollectionUtils.isNullOrEmpty(stickers)) {
        if (!StringUtils.isEqual(status, "loadMore")) {
          postStickers(stickers);
        }
        return;
      }
      StickerApi.loadStickersByIdSimple(hashCode()+ "", status, 4, "default", true, false, new LoadCallback() {
        @Override
        public void onSuccess(boolean isFirst, boolean isUpdated, List data) {
          // Each OnlineSticker is wrapped as an OnlineStickerItem, and the cache is replaced so
          // later non-load-more requests reuse it.
          List result = new ArrayList();
          for (OnlineSticker item : (List<OnlineSticker>)data) {
            result.add(new OnlineStickerItem(item));
          }
          stickers.clear();
          stickers.addAll(result);
          postStickers(stickers);
        }

        @Override
        public void onFailed(List data, String errorMessage) {
          Logger.log(tag, errorMessage);
          // The cache stays empty on failure, so the next request calls the API again.
          postLoadError();
        }
      });
    }

    /**
     * The button is disabled by making it unclickable and grey, not by setEnabled.
     */
    private void setNextEnabled(boolean enabled) {
      nextButton.setClickable(enabled);
      nextButton.setTextColor(ContextCompat.getColor(requireContext(), enabled ? R.color.colorAccent : R.color.grey1));
    }

    private void setListsVisible(boolean visible) {
      // setSelected can run before initViews, when the lists are still null.
      if (folderList == null || pictureList == null) {
          return;
        }
      if (visible) {
          folderList.setVisibility(folderListShown ? View.VISIBLE : View.GONE);
          pictureList.setVisibility(folderListShown ? View.GONE : View.VISIBLE);
        } else {
          folderList.setVisibility(View.GONE);
          pictureList.setVisibility(View.GONE);
        }
    }

    private void startCreatePack() {
      ThreadUtils.runInBackground(this::createPackInBackground);
    }

    /**
     * Runs on a background thread; any exception ends the build and keeps whatever pack was built
     * up to that point.
     */
    private void createPack() {
      StickerPack builtPack = null;
        try {
            if (!CollectionUtils.isNullOrEmpty(pictureAdapter.getSelectedMap().keySet())) {
              Analytics.logEvent("ImagePicker_Next_Click");
              // Pack names count up from the stored "ugc_pack_count" preference, "1" when unset:
              // the first pack is "My Pack 1", and the counter is then incremented.
              String packId = "My Pack " + Prefs.getInstance().getString("ugc_pack_count", "1");
                Prefs.getInstance().increment("ugc_pack_count");
                for (Integer entry : (Set<Integer>) pictureAdapter.getSelectedMap().keySet()) {
                  // Selected keys are one greater than the index into getItems(): key 1 reads item
                  // 0.
                  File file = (File) ((PictureItem) pictureAdapter.getItems().get(entry - 1)).getData();
                  // The pack is created from the first selected file, so that file alone decides
                  // whether the pack is animated; its default stickers are cleared so that only
                  // chosen images remain.
                  if (builtPack == null) {
                        boolean isAnimated = BitmapUtils.isAnimatedWebpFile(file);
                        StickerPack newPack = PackHelper.createLocalPack(packId, getResources().getString(R.string.app_name), isAnimated);
                        newPack.getStickers().clear();
                        builtPack = newPack;
                    }
                    addImageToPack(builtPack, file.getAbsolutePath());
                }
                Logger.log("ImagePickerFragment", "add2Box: " + builtPack);
            }
        } catch (Throwable ignored) {
        }
      // The dismiss is posted whether or not a pack was built; the pack opens only if it was built
      // and the fragment is still attached to an activity.
      ThreadUtils.runOnMain(PermissionGate::dismiss);
      FragmentActivity activity = getActivity();
      if (builtPack != null && activity != null) {
          ContentOpener.openPackAsync(activity, builtPack, "editor");
        }
    }

    private void addImageToPack(StickerPack pack, String sourcePath) {
      if (StringUtils.isEmpty(sourcePath)) {
            return;
        }
      // The copy target comes from FileCopier.getFileName, and a failed copy skips that image
      // without any error.
      String targetPath = FileCopier.getFileName(sourcePath);
      if (!FileUtils.copyFile(sourcePath, targetPath)) {
            return;
        }
        // The copy is registered as a local sticker, added to the pack (which also saves the
        // pack), and then recorded in ImageRegistry.
        LocalStickerHelper.addLocalSticker(targetPath);
      addStickerToPack(pack, targetPath, sourcePath);
      ImageRegistry.register(targetPath);
    }

    private void scanPicturesAsync() {
      ThreadUtils.runInBackground(this::scanPicturesInBackground);
    }

    private void scanPictures() {
      // A scan posted from onResume is dropped while the adapters do not exist yet.
      if (pictureAdapter == null || folderAdapter == null) {
            return;
        }
      List pictureFiles = new ArrayList();
      List defaultFiles = new ArrayList();
      boolean library = StringUtils.isEqual(getTag2(), "Library");
      if (library) {
        // Library mode reverses the stored sticker ids, skips names containing "sticker_photo_",
        // and sets default stickers aside.
        List localNames = Arrays.asList(LocalStickerHelper.getLocalStickerIds());
        if (!CollectionUtils.isNullOrEmpty(localNames)) {
            Collections.reverse(localNames);
          for (String name : (List<String>)localNames) {
            if (StringUtils.contains(name, "sticker_photo_")) {
                    continue;
                }
            File file = new File(AppContext.get().getFilesDir(), name);
              if (Arrays.<String>asList(AppConstants.DEFAULT_STICKERS).contains(name)) {
                    defaultFiles.add(file);
                } else {
                    pictureFiles.add(file);
                }
            }
        }
      } else {
        // Gallery mode collects images recursively under folderPath.
        pictureFiles.addAll(listImages(folderPath));
      }
      List items = new ArrayList();
      if (library) {
          // In Library mode the item list always starts with this marker, so the NoContentItem
          // below can only appear in gallery mode.
          items.add(new TakePhotoMarker(0));
      }
      if (!library) {
            Collections.sort(pictureFiles, ImagePickerFragment::compareByLastModified);
      }
      if (CollectionUtils.isNullOrEmpty(pictureFiles)) {
            // Default stickers are shown only when no other files were found.
            pictureFiles.addAll(defaultFiles);
        }
        Iterator iterator = pictureFiles.iterator();
      while (iterator.hasNext()) {
        File file = (File) iterator.next();
        items.add(new PictureItem(file));
      }
      if (CollectionUtils.isNullOrEmpty(items)) {
          items.add(new NoContentItem(null));
      }
      if (library) {
          items.add(new RecommendDividerItem(null));
      }
      // Only gallery mode builds the folder list; Library mode passes an empty one.
      List pictureFolders = !library ? listPictureFolders(picturesDir) : new ArrayList<>();
      Logger.log("ImagePickerFragment", "scanPicturesFolder file count" + pictureFiles.size() + "folder count" + pictureFolders.size());
      ThreadUtils.runOnMain(() -> applyScanResult(library, pictureFiles, items, pictureFolders));
    }

    private void scanFolderAsync(String path) {
      ThreadUtils.runInBackground(() -> scanSingleFolderAsync(path));
    }

    private void scanSingleFolder(String path) {
        Logger.log("ImagePickerFragment", "scanSingleFolder");
        // Stored for the next onResume, which rescans this folder instead of the starting one.
        this.folderPath = path;
      List files = listImages(path);
      List items = new ArrayList();
        // Newest first: a file modified later sorts ahead of an older one.
        Collections.sort(files, ImagePickerFragment::compareByLastModifiedDesc);
    for (File f : (List<File>)files) {
        items.add(new PictureItem(f));
    }
    if (CollectionUtils.isNullOrEmpty(items)) {
        items.add(new NoContentItem(null));
    }
    // The divider closes the list in Library mode so that online stickers follow it.
    if (StringUtils.isEqual(getTag2(), "Library")) {
        items.add(new RecommendDividerItem(null));
    }
      ThreadUtils.runOnMain(() -> applyFolderResult(path, items));
    }

    // Newest file first.
    private static int compareByLastModified(File f1, File f2) {
      long time = f1.lastModified();
      long time2 = f2.lastModified();
      return Long.compare(time2, time);
    }

    // Newest file first.
    private static int compareByLastModifiedDesc(File f1, File f2) {
      long time = f1.lastModified();
      long time2 = f2.lastModified();
      return Long.compare(time2, time);
    }

    private void addStickerToPack(StickerPack pack, String stickerPath, String sourcePath) {
      // The sticker list is copied, extended and set back on the pack, and the pack is saved after
      // each added image.
      if (StringUtils.isEmpty(stickerPath) || pack == null) {
            return;
        }
        List stickers = new ArrayList<>(pack.getStickers());
        Sticker sticker = new Sticker(stickerPath, Collections.emptyList());
      sticker.setSize(StickerFile.from(sourcePath).getSize());
        stickers.add(sticker);
        pack.setStickers(stickers);
      // Only while the tray still holds the "empty_sticker" image: the first added sticker becomes
      // the tray, converted to PNG.
      if (StringUtils.contains(pack.getTrayImageFile(), "empty_sticker")) {
          pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(stickerPath));
        }
      StickerPackLoader.updateStickerPack(AppContext.get(), pack);
    }

    /**
     * Recurses into every subfolder whose name does not start with a dot. A missing folder, or any
     * exception, returns whatever has been collected so far, in listFiles order.
     */
    private List listImages(String path) {
      List result = new ArrayList();
        try {
          File dir = new File(path);
          if (!dir.exists()) {
                return result;
            }
          File[] files = dir.listFiles();
            if (files != null) {
              for (File file : files) {
                if (file.isFile() && isImageFile(file.getName())) {
                        result.add(file);
                  } else if (file.isDirectory() && !file.getName().startsWith(".")) {
                        result.addAll(listImages(file.getAbsolutePath()));
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * Each non-hidden subfolder holding images at any depth becomes an entry, and its subfolders
     * follow with entries of their own. If Pictures/A has 2 images and A/B has 3, A is listed with
     * count 5 and B with count 3.
     */
    private List listPictureFolders(String rootPath) {
      Logger.log("ImagePickerFragment", "getAllPictureFolder: ");
      List result = new ArrayList();
        try {
          File dir = new File(rootPath);
          if (!dir.exists()) {
                return result;
            }
          File[] files = dir.listFiles();
            if (files != null) {
              for (File file : files) {
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                  List images = listImages(file.getAbsolutePath());
                  boolean hasImage = false;
                  String cover = null;
                    for (Object o : images) {
                        File candidate = (File) o;
                        // The cover ends up as the last image in the recursive listing.
                        hasImage = isImageFile(candidate.getName());
                        if (hasImage) {
                            cover = candidate.getAbsolutePath();
                        }
                    }
                  if (hasImage && !StringUtils.isEmpty(cover)) {
                    FolderItem folderItem = new FolderItem(images.size(), file.getName(), cover, file.getPath());
                        // Entries go into the returned list; the shared folders field is filled
                        // on the main thread.
                        result.add(folderItem);
                    }
                    result.addAll(listPictureFolders(file.getAbsolutePath()));
                }
            }
        }
      } catch (Throwable ignored) {
      }
        return result;
    }

    /**
     * Callback for the add item in the picker.
     */
    public interface OnAddListener {
        void onAddClick();
    }

    /**
     * Stores the folder under "path"; onCreate falls back to picturesDir when it is null.
     */
    public static ImagePickerFragment newInstance(String path) {
      ImagePickerFragment fragment = new ImagePickerFragment();
      Bundle args = new Bundle();
      args.putString("path", path);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public void setSelected(boolean visible) {
      // May be called from any thread; the visibility change always runs on the main thread.
      ThreadUtils.runOnMain(() -> updateVisibility(visible));
    }

    public void setAddListener(ImagePickerFragment.OnAddListener listener) {
      this.addListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      String path = getArguments().getString("path");
      this.folderPath = path != null ? path : picturesDir;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_image_picker, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume, so files added elsewhere show up when the user returns.
        scanPicturesAsync();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
