/*
 * Presenter for a screen that collects sticker names into a tray held by a PackDataSource model,
 * adds and removes them, and saves the tray as a sticker pack. Work on the model runs in
 * ThreadUtils tasks: the execute step changes the model, and the callback step notifies the two
 * adapters and the view. bindAdapters must run before any method that notifies listAdapter or
 * summaryAdapter, because both fields start out null. Edit mode, set through setEditMode, changes
 * the analytics event names, skips preloading new stickers, and closes the activity after a save
 * instead of opening the pack editor.
 */
package app.vallanix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.box.PackBoxActivity;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity;
import com.bratelio.sticker.moudle.search.SearchActivity;
import com.bratelio.sticker.pojo.StickerPack;

import util.ArrayUtils;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.ImagePicker;
import app.util.StringUtils;
import app.util.ViewUtils;

import app.ugc.PackListener;
import app.sticker5.StickerPackLoader;
import app.sticker6.ImageRegistry;
import app.sticker6.LocalStickerHelper;
import app.sticker6.PermissionUtils;
import app.sticker6.StickerWhitelistChecker;
import app.activity.ContentOpener;

import events.Analytics;
import tracking.EventBuilder;
import core.AppContext;
import prefs.Prefs;
import logging.Logger;

import mvp.BasePresenter;
import mvp.PresenterView;

import callbacks.DataAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VallaNixPresenter extends BasePresenter<VallaNixView> implements PresenterView {

    /**
     * Helper that launches the image picker and recognises its request code; onActivityResult
     * routes the result back through it.
     */
    private ImagePicker galleryHelper = new ImagePicker();
    private DataAdapter listAdapter;
    private PackListView summaryAdapter;
    /**
     * Holds the tray, selection and pack title; every public action below reads or changes it.
     */
    private PackDataSource packModel = new VallaNixModel();

    public VallaNixPresenter(VallaNixView view) {
        super(view);
    }

    /**
     * Counts only the tray entries, not every sticker the model knows about.
     */
    public int getStickerCount() {
        return packModel.getTrayPacks().size();
    }

    public void openSearch() {
        Analytics.logEvent("VallaNix_Search_Btn");
        getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    public void openEmotionMaker() {
        Analytics.logEvent("VallaNix_Emotion_Btn");
        ToolsMakerProcess.create().openEmotion(getActivity(), "VallaNix");
    }

    public void openTextMaker() {
        Analytics.logEvent("VallaNix_Text_Btn");
        ToolsMakerProcess.create().openTextMaker(getActivity(), "", "PackDetail");
    }

    public void openMaskEditor() {
        Analytics.logEvent("VallaNix_Mask_Btn");
        Intent intent = new Intent(getActivity(), StickerEditorChooserActivity.class);
        // The chooser activity receives type 1 here and type 0 from openMemeEditor; this extra is
        // the only difference between the two launches.
        intent.putExtra("type", 1);
        getActivity().startActivity(intent);
    }

    public void openMemeEditor() {
        Analytics.logEvent("VallaNix_Meme_Btn");
        Intent intent = new Intent(getActivity(), StickerEditorChooserActivity.class);
        intent.putExtra("type", 0);
        getActivity().startActivity(intent);
    }

    public void shareSticker(String name) {
        Logger.debug("VallaNixPtr", "shareSticker " + name);
    }

    /**
     * When true, refreshPackName leaves the title alone. updatePackName sets it and resetPackState
     * clears it.
     */
    private boolean autoGenName;
    private boolean editMode;

    /**
     * The pack id goes to the model, so callers set it together with the mode flag.
     */
    public void setEditMode(boolean editMode, String packId) {
        this.editMode = editMode;
        packModel.setPackId(packId);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean containsSticker(String stickerName) {
        return packModel.isSelected(stickerName);
    }

    /**
     * Names not in the tray are ignored. The index is read before deselecting because the name is
     * gone from the tray afterwards.
     */
    public void removeSticker(String name) {
        if (!containsSticker(name)) return;
        int index = packModel.getTrayPacks().indexOf(name);
        packModel.deselectSticker(name);
        listAdapter.notifyDataSetChanged();
        summaryAdapter.notifyDataSetChanged();
        // Moves progress to the entry before the removed one, clamped at zero: removing index 3
        // gives 2, and removing index 0 gives 0.
        getView().setProgress(index > 0 ? index - 1 : 0);
        getView().setEditable(editMode, packModel.getTrayPacks().size());
        scheduleRefresh();
    }

    /**
     * refreshPackName reads preferences and the tray, so it runs off the calling thread.
     */
    private void scheduleRefresh() {
        ThreadUtils.runAsync(() -> refreshPackName());
    }

    /**
     * Permission result from confirmDelete. If granted, a name is looked up in the background; if
     * denied, only the loading state is hidden.
     */
    private void showPackName(String name, Boolean granted) {
        if (granted) {
            ThreadUtils.execute(new GenPackNameTask(name));
        } else {
            runOnView(view -> view.hideLoading());
        }
    }

    /**
     * execute stores the model's sticker path for name in genName, and callback reads it
     * afterwards. An empty result shows loading; any other result becomes the view title.
     */
    private class GenPackNameTask extends ThreadUtils.TaskCallback {
        private final String name;
        private String genName;

        GenPackNameTask(String name) {
            this.name = name;
        }

        @Override
        public void callback(Exception e) {
            runOnView(view -> {
                if (TextUtils.isEmpty(genName)) {
                    view.showLoading();
                } else {
                    view.setViewTitle(genName);
                }
            });
        }

        @Override
        public void execute() {
            genName = packModel.getStickerPath(name);
        }
    }

    /**
     * Must be called before the add, remove and reload paths, which call notifyDataSetChanged on
     * both adapters. The list adapter gets the tray, and the summary adapter gets the recent,
     * tray, file and favourite lists from the model.
     */
    public void bindAdapters(DataAdapter adapter, PackListView summaryAdapter) {
        this.listAdapter = adapter;
        this.summaryAdapter = summaryAdapter;
        listAdapter.setDatas(packModel.getTrayPacks());
        this.summaryAdapter.onPacksLoaded(packModel.getRecentPacks(), packModel.getTrayPacks(), packModel.getStickerFiles(), packModel.getFavoritePacks());
    }

    public void pickGalleryImage() {
        Analytics.logEvent("VallaNix_Gallery_Btn");
        // The permission result reaches openGallery through onGalleryPermission and runOnView, so
        // it only runs while a view is attached.
        PermissionUtils.requestMediaPermission(getActivity()).onResult(this::onGalleryPermission);
    }

    /**
     * The picker needs a Fragment, so a view of another type does nothing. Any Throwable from
     * launching the picker closes the view, and a denied permission only hides loading.
     */
    private void openGallery(Boolean granted, VallaNixView view) {
        if (granted) {
            if (!(view instanceof Fragment)) return;
            try {
                galleryHelper.pickImage((Fragment) view);
            } catch (Throwable e) {
                view.finishView();
            }
        } else {
            view.hideLoading();
        }
    }

    private void onGalleryPermission(Boolean granted) {
        runOnView(view -> openGallery(granted, view));
    }

    /**
     * The model reloads in the background. The callback then clears autoGenName, notifies both
     * adapters and marks the view as not editable with zero entries.
     */
    public void resetPackState() {
        ThreadUtils.execute(new ThreadUtils.TaskCallback() {
            @Override
            public void callback(Exception e) {
                autoGenName = false;
                summaryAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
                runOnView(view -> view.setEditable(false, 0));
            }

            @Override
            public void execute() {
                packModel.reload();
            }
        });
    }

    public void importPackAsync() {
        ThreadUtils.runAsync(this::runImportPack);
    }

    public void deleteStickerAsync(String name) {
        // The model removal runs in the background; DeletePackTask's callback then refreshes the
        // adapters and editable state.
        ThreadUtils.execute(new DeletePackTask(name));
    }

    public void addStickerAsync(String name) {
        // The given name becomes the model title after updatePackName recomputes autoGenName.
        ThreadUtils.runAsync(() -> updatePackName(name));
    }

    public void loadPackList() {
        ThreadUtils.execute(new LoadPackListTask());
    }

    /**
     * execute opens the Uri through the application content resolver and lets the model save the
     * stream. Any exception is logged and leaves saveSticker null. The callback adds the sticker
     * to the tray only when a non-empty name came back.
     */
    public void saveGalleryImage(Uri uri) {
        ThreadUtils.execute(new ThreadUtils.TaskCallback() {
            String saveSticker;

            @Override
            public void callback(Exception e) {
                if (!TextUtils.isEmpty(saveSticker)) {
                    summaryAdapter.notifyDataSetChanged();
                    addSticker(saveSticker);
                }
                Analytics.logEvent("VallaNix_Gallery_Succ");
            }

            @Override
            public void execute() {
                try {
                    saveSticker = packModel.saveGalleryImage(AppContext.get()
                            .getContentResolver().openInputStream(uri));
                } catch (Exception e) {
                    Logger.error("VallaNixPtr", "saveSticker->", e);
                }
            }
        });
    }

    /**
     * Ignored when the activity is no longer valid or the request code is not the picker's. A
     * cancelled pick closes the view, and a failed decode does the same through onFailed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ViewUtils.isContextInvalid(getActivity())) return;
        VallaNixView view = getView();
        if (galleryHelper.isRequestCode(requestCode) && view != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (!(view instanceof Fragment)) return;
                galleryHelper.onActivityResult((Fragment) view, requestCode, data, true, new ImagePicker.Callback() {
                    @Override
                    public void onPicked(Uri uri) {
                        saveGalleryImage(uri);
                    }

                    @Override
                    public void onFailed() {
                        runOnView(view1 -> view1.finishView());
                    }
                });
            } else {
                view.finishView();
            }
        }
    }

    private void runImportPack() {
        importPackFromSelection();
    }

    /**
     * An empty tray does nothing. Otherwise the view saves first, then the tray names are built
     * into a StickerPack. A null pack only refreshes the view. A built pack resets state, and
     * whitelisted packs go straight to the pack box.
     */
    private void importPackFromSelection() {
        if (CollectionUtils.isNullOrEmpty(packModel.getTrayPacks())) return;
        VallaNixView view = getView();
        view.onSave();
        StickerPack stickerPack = ImageRegistry.buildPack((ArrayUtils.toArray(packModel.getTrayPacks(), String.class)));
        if (stickerPack == null) {
            view.refresh();
        } else {
            resetPackState();
            if (StickerWhitelistChecker.isWhitelisted(AppContext.get(), stickerPack.getIdentifier())) {
                navigateToPackBox();
            } else {
                // Start, error and success all end in the pack box, so the user lands there
                // whatever the editor reports.
                StickerPackLoader.editStickerPack(getActivity(), stickerPack, new PackListener.ResultCallbackAdapter() {
                    @Override
                    public void onStart() {
                        navigateToPackBox();
                    }

                    @Override
                    public void onResultError(int error, String exceptionMessage) {
                        navigateToPackBox();
                    }

                    @Override
                    public void onSuccess() {
                        navigateToPackBox();
                    }
                });
            }
        }
    }

    /**
     * isAuto is true only when the auto_gen_name preference is false and the model's root dir is
     * not of the form "Pack <digits>". For example, "Pack 12" gives false, and "Cats" gives true
     * when the preference is false.
     */
    private void updatePackName(String name) {
        boolean isAuto = !Prefs.getInstance().getBoolean("auto_gen_name") &&
                !Pattern.matches("^Pack [0-9]+$", packModel.getRootDir());
        autoGenName = isAuto;
        packModel.setTitle(name);
    }

    /**
     * Runs on a background thread from addSticker. It compares whether the first tray entry and
     * the candidate are animated WebP, both resolved under the app files dir, then hands the two
     * flags to the main thread.
     */
    private void addStickerFile(List list, String content) {
        boolean isAnimTag = BitmapUtils.isAnimatedWebpFile(new File(AppContext.get().getFilesDir(),
                (String) list.get(0)));
        boolean isAnimSelect = BitmapUtils.isAnimatedWebpFile(new File(AppContext.get().getFilesDir(), content));
        ThreadUtils.runOnMain(() -> checkStickerTypes(isAnimTag, isAnimSelect, content));
    }

    /**
     * Skipped once the view is inactive. A mismatch shows the mix error and refreshes the adapters
     * without changing the tray; a match commits the candidate.
     */
    private void checkStickerTypes(boolean isAnimTag, boolean isAnimSelect, String content) {
        if (!isViewActive()) {
            return;
        }
        if (isAnimTag != isAnimSelect) {
            runOnView(view -> showMixError(view));
            listAdapter.notifyDataSetChanged();
            summaryAdapter.notifyDataSetChanged();
        } else {
            commitSticker(content);
        }
    }

    /**
     * Hands content to packModel.deleteStickers, which is the model call this add path uses. It
     * then refreshes the list, resets progress to 0, updates the editable state and schedules a
     * new pack name.
     */
    private void commitSticker(String content) {
        packModel.deleteStickers(content);
        listAdapter.notifyDataSetChanged();
        getView().setProgress(0);
        getView().setEditable(editMode, packModel.getTrayPacks().size());
        scheduleRefresh();
    }

    /**
     * Duplicates are ignored. With 30 entries already in the tray the tip is shown and nothing is
     * added; with 29 the candidate becomes the 30th.
     */
    public void addSticker(String content) {
        if (containsSticker(content)) return;
        List trayList = packModel.getTrayPacks();
        if (trayList.size() > 29) {
            getView().setTab(R.string.max_30_tip);
            return;
        }
        // A non-empty tray needs the animated/static check against its first entry. An empty tray
        // has nothing to compare with, so it commits directly.
        if (trayList.size() > 0) {
            ThreadUtils.runAsync(() -> addStickerFile(trayList, content));
        } else {
            commitSticker(content);
        }
    }

    public void createPack() {
        List<String> list = packModel.getAllPacks();
        // Lists with fewer than 3 entries are refused with the min_6_tip message.
        if (list.size() < 3) {
            getView().setTab(R.string.min_6_tip);
            return;
        }
        int animatedCount = 0;
        int staticCount = 0;
        for (String path : list) {
            // paths on external storage are absolute, the others are relative to the app files dir
            if (BitmapUtils.isAnimatedWebpFile(StringUtils.containsAny(path, "sdcard", Environment.getExternalStorageDirectory().toString()) ? new File(path)
                    : new File(AppContext.get().getFilesDir(), path))) {
                animatedCount++;
            } else {
                staticCount++;
            }
            // Checked after every file, so a mix is caught as soon as both counts reach one. For
            // example, static, static, animated returns at the third path.
            if (animatedCount > 0 && staticCount > 0) {
                getView()
                        .showToast(AppContext.get().getResources().getString(R.string.can_not_mix_anim_sticker_with_static_sticker));
                return;
            }
        }
        // The model's root dir is used as the pack title, both for analytics and for saving.
        String title = packModel.getRootDir();
        Analytics.logEventWithParams("VallaNix_" + (editMode ? "Edit" : "Make"), EventBuilder.create()
                .put("name", title).put("count", String.valueOf(list.size())).build());
        // The mixed case has returned above, so this is either 0 (all static) or the full list
        // size (all animated). renriZo only tests it for > 0.
        int type = animatedCount;
        ThreadUtils.runAsync(() -> renriZo(title, type));
    }

    private static void showMixError(VallaNixView view) {
        view.showToast(AppContext.get().getResources().getString(R.string.can_not_mix_anim_sticker_with_static_sticker));
    }

    /**
     * The activity is cast to FragmentActivity before PackBoxActivity is started from it.
     */
    private void navigateToPackBox() {
        runOnActivity(activity -> startPackBoxActivity((FragmentActivity) activity));
    }

    private static void startPackBoxActivity(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, PackBoxActivity.class));
    }

    /**
     * type > 0 tells savePack the pack is animated. On success the model title is reset to "Pack
     * N" from the ugc_pack_count preference and shown, and the has_gen_pack and new_pack flags are
     * set. A null pack logs a failure event and shows gen_failed.
     */
    private void renriZo(String title, int type) {
        StickerPack stickerPack = packModel.savePack(title, type > 0);
        if (stickerPack != null) {
            Analytics.logEvent("VallaNix_" + (editMode ? "Edit" : "Make") + "_Succ");
            // A custom title such as "Cats" reads the count with a default of 1; a title like
            // "Pack 4" takes the other branch and reads it with getIntValue.
            if (!Pattern.matches("^Pack [0-9]+$", title)) {
                Analytics.logEvent("VallaNix_NewName");
                packModel.setTitle("Pack " + Prefs.getInstance().getInt("ugc_pack_count", 1));
            } else {
                packModel.setTitle("Pack " + Prefs.getInstance().getIntValue("ugc_pack_count"));
            }
            runOnView(view -> {
                bindPackName(view);
            });
            Prefs.getInstance().putBoolean("has_gen_pack", true);
            // Edit mode confirms the update and closes the activity. Otherwise the state is reset
            // and the saved pack goes to the pack editor.
            if (editMode) {
                runOnView(view -> showUpdateSuccess(view));
                runOnActivity(activity -> activity.finish());
            } else {
                resetPackState();
                StickerPackLoader.editStickerPack(getActivity(), stickerPack, new PackEditorOpenCallback(stickerPack));
            }
            Prefs.getInstance().putBoolean("new_pack", true);
        } else {
            Analytics.logEventWithParams("VallaNix_" + (editMode ? "Edit" : "Make") + "_Failed", EventBuilder.create()
                    .put("reason", "pack gen failed").build());
            runOnView(view -> showGenFailed(view));
        }
    }

    private static void showGenFailed(VallaNixView view) {
        view.setTab(R.string.gen_failed);
    }

    private static void showUpdateSuccess(VallaNixView view) {
        view.showToast("Update Success");
    }

    /**
     * Shows the model's root dir through showError, the same view call that refreshPackName and
     * LoadPackListTask use to display the pack name.
     */
    private void bindPackName(VallaNixView view) {
        view.showError(packModel.getRootDir());
    }

    /**
     * After the media permission result, showPackName looks up a name in the background; nothing
     * is removed on this path.
     */
    public void confirmDelete(String name) {
        Analytics.logEvent("VallaNix_Delete_Click");
        PermissionUtils.requestMediaPermission(getActivity()).onResult(granted -> showPackName(name, granted));
    }

    /**
     * Does nothing when autoGenName is set or in edit mode. An empty tray shows "Pack " plus the
     * stored count, with "1" as the default.
     */
    private void refreshPackName() {
        if (!autoGenName && !editMode && packModel.getTrayPacks().size() < 1) {
            getView().showError("Pack " + Prefs.getInstance().getString("ugc_pack_count", "1"));
        }
        if (!autoGenName && !editMode && packModel.getTrayPacks().size() >= 1) {
            String name = "";
            // Tray entries are scanned in order, and the first non-empty "text", otherwise
            // "keyword", from the JSON stored under "info_<name>" wins. Entries whose preference
            // does not parse are skipped. For example, if info_a has neither field and info_b has
            // text "cat", the result is "cat".
            for (String content : (List<String>) packModel.getTrayPacks()) {
                try {
                    JSONObject json = new JSONObject(Prefs.getInstance().getString("info_" + content));
                    Logger.info("VallaNixPtr", "genPackName " + json);
                    if (!TextUtils.isEmpty(name = json.optString("text"))) {
                        break;
                    } else if (!TextUtils.isEmpty(name = json.optString("keyword"))) break;
                } catch (Exception e) {/* ignored */}
            }
            if (TextUtils.isEmpty(name)) {
                getView().showError("Pack " + Prefs.getInstance().getString("ugc_pack_count", "1"));
            } else {
                getView().showError(name);
                // Stores the auto_gen_name key, which is the key updatePackName reads.
                Prefs.getInstance().putLong("auto_gen_name", 1, true);
            }
        }
    }

    /**
     * Removal happens in execute. The callback logs the delete event and refreshes both adapters
     * and the editable state from the new tray size.
     */
    private class DeletePackTask extends ThreadUtils.TaskCallback {
        private final String name;

        DeletePackTask(String name) {
            this.name = name;
        }

        @Override
        public void callback(Exception e) {
            Analytics.logEvent("VallaNix_Delete_Click");
            summaryAdapter.notifyDataSetChanged();
            listAdapter.notifyDataSetChanged();
            runOnView(view -> view.setEditable(editMode, packModel.getTrayPacks().size()));
        }

        @Override
        public void execute() {
            packModel.removeSticker(name);
        }
    }

    /**
     * execute clears the selection and, outside edit mode, preloads stickers flagged as new. The
     * callback refreshes the adapters and shows the title and editable state.
     */
    private class LoadPackListTask extends ThreadUtils.TaskCallback {
        @Override
        public void callback(Exception e) {
            summaryAdapter.notifyDataSetChanged();
            listAdapter.notifyDataSetChanged();
            runOnView(view -> {
                showPacks(view);
            });
        }

        @Override
        public void execute() {
            packModel.clearSelection();
            if (editMode) return;
            String[] newStickerNames = LocalStickerHelper.getNewStickerIds();
            List<String> copyList = new ArrayList<>();
            if (newStickerNames.length > 0) {
                // keep only the new stickers of the same kind (animated or static) as the first one
                boolean isFirstAnimated = false;
                // With new stickers a(animated), b(static) and c(animated), the first one fixes
                // the kind, so a and c are kept and b is dropped.
                for (int i = 0; i < newStickerNames.length; i++) {
                    boolean isAnimated = BitmapUtils.isAnimatedWebpFile(new File(
                            AppContext.get().getFilesDir(), newStickerNames[i]));
                    if (i == 0) isFirstAnimated = isAnimated;
                    if (isFirstAnimated == isAnimated) {
                        copyList.add(newStickerNames[i]);
                    }
                }
            }
            // Called even when no new stickers exist, in which case the array is empty. The
            // new-sticker flags are cleared afterwards so the same stickers are not loaded again.
            packModel.deleteStickers(copyList.toArray(new String[0]));
            LocalStickerHelper.clearNewStickerFlags();
        }

        private void showPacks(VallaNixView view) {
            view.showError(packModel.getRootDir());
            view.setEditable(editMode, packModel.getTrayPacks().size());
        }
    }

    /**
     * Start, error and success all open the saved pack with the "editor" source, so the result of
     * the edit request does not change where the user goes.
     */
    private class PackEditorOpenCallback extends PackListener.ResultCallbackAdapter {
        private final StickerPack pack;

        PackEditorOpenCallback(StickerPack pack) {
            this.pack = pack;
        }

        @Override
        public void onStart() {
            runOnActivity(activity -> ContentOpener.openPackAsync((FragmentActivity) activity,
                    pack, "editor"));
        }

        @Override
        public void onResultError(int error, String exceptionMessage) {
            runOnActivity(activity -> ContentOpener.openPackAsync((FragmentActivity) activity,
                    pack, "editor"));
        }

        @Override
        public void onSuccess() {
            runOnActivity(activity -> ContentOpener.openPackAsync((FragmentActivity) activity,
                    pack, "editor"));
        }
    }

}
