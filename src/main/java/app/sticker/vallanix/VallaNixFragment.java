/*
 * Runs the pack-building screen: a four-column sectioned grid of stickers to pick from and a
 * horizontal strip of selected ones. Both adapters are handed to VallaNixPresenter, which loads
 * data and reports back through the VallaNixView callbacks. A grid tap either opens a tool for a
 * fixed entry or adds or removes a sticker, a strip tap removes the sticker, and a long press
 * opens a preview popup. Edit mode is read from the arguments before initViews, which depends on
 * it, and data is reloaded on each resume and each time the fragment is shown again. Leaving with
 * a non-empty selection asks for confirmation first.
 */
package app.sticker.vallanix;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mvp.MvpFragment;

import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.SimpleTextWatcher;
import com.bratelio.sticker.widgets.StickerPreviewPopup;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import app.vallanix.VallaNixPresenter;
import app.vallanix.VallaNixView;

import app.sticker6.PermissionUtils;

import app.ugc.StickerPrefs;

import events.Analytics;

import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import decoration.GridSpacingItemDecoration;

import core.AppContext;

import dialog.WarningDialog;

import anim.AnimUtils;

public class VallaNixFragment extends MvpFragment<VallaNixPresenter> implements VallaNixView {
  private RecyclerView selectedStickerList;
  private EditText packNameInput;
  private TextView stickerCountText;
  private View guideView;
  private TextView renriZoText;
  private View renriZoButton;
  private View boxPackButton;

  /**
   * Grid listener: fixed entry names open the matching tool through the presenter. Any other name
   * is toggled, removed when the presenter already holds it and added otherwise.
   */
  private StickerAdapter.StickerActionListener pickerListener = new StickerAdapter.StickerActionListener() {
    @Override
    public void onStickerClick(View view, String imageName, int position) {
      // The gallery entry opens the picker and skips the add/remove check below
      if (TextUtils.equals("gallery_choose", imageName)) {
        getPresenter().pickGalleryImage();
        return;
      }

      if (TextUtils.equals("text", imageName)) {
        getPresenter().openTextMaker();
      } else if (TextUtils.equals("search", imageName)) {
        getPresenter().openSearch();
      } else if (TextUtils.equals("mask", imageName)) {
        getPresenter().openMaskEditor();
      } else if (TextUtils.equals("meme", imageName)) {
        getPresenter().openMemeEditor();
      } else if (getPresenter().containsSticker(imageName)) {
        getPresenter().removeSticker(imageName);
      } else {
        getPresenter().addSticker(imageName);
      }
    }

    @Override
    public void onStickerLongClick(View sourceView, String fileName, int position) {
      Analytics.logEvent("VallaNix_Item_Long_Click");
      openStickerMenu(VallaNixFragment.this, sourceView, fileName);
    }
  };

  /**
   * Dialog buttons: cancel only dismisses, while confirm dismisses and finishes the activity
   * captured when the dialog was built.
   */
  private static void onCancelExitClick(WarningDialog dialog, View v) {
    Analytics.logEvent("VallaNix_Back_Cancel");
    dialog.dismiss();
  }

  private static void onConfirmExitClick(WarningDialog dialog, FragmentActivity activity, View v) {
    Analytics.logEvent("VallaNix_Back_Submit");
    dialog.dismiss();
    activity.finish();
  }

  static void openStickerMenu(VallaNixFragment fragment, View sourceView, String fileName) {
    fragment.showStickerMenu(sourceView, fileName);
  }

  private View.OnClickListener toolbarClickListener = this::onToolbarButtonClick;
  /**
   * Strip listener: every item in the strip is already selected, so a tap removes it and a long
   * press does nothing.
   */
  private StickerAdapter.StickerActionListener selectedListener = new StickerAdapter.StickerActionListener() {
    @Override
    public void onStickerClick(View view, String imageName, int position) {
      getPresenter().removeSticker(imageName);
    }

    @Override
    public void onStickerLongClick(View sourceView, String fileName, int position) {

    }
  };

  @Override
  public VallaNixPresenter createPresenter() {
    return new VallaNixPresenter(this);
  }

  @Override
  public boolean onBackPressed() {
    confirmExit();
    // confirmExit may only show a dialog, so the base result is returned without waiting for the
    // user's choice.
    return super.onBackPressed();
  }

  @Override
  public void setProgress(int progress) {
    // Scrolls the selected strip to the given index and lays out the window again. Any exception,
    // such as from a view that is not yet set up, is ignored.
    try {
      this.selectedStickerList.getLayoutManager().scrollToPosition(progress);
      getActivity().getWindow().getDecorView().requestLayout();
    } catch (Exception e) {
    }
  }

  @Override
  public void showError(String msg) {
    // Writes the message into the pack-name field on the main thread. This also fires the text
    // watcher set in initViews, which calls addStickerAsync with the message.
    ThreadUtils.runOnMain(() -> setPackName(msg));
  }

  @Override
  public void showLoading() {
    // Unlike the callbacks posted through ThreadUtils, this runs on whichever thread the presenter
    // calls it from.
    Analytics.logEvent("VallaNix_Export_Failed");
    ToastUtils.showShortToast(getContext(), "FAILED");
  }

  @Override
  public void hideLoading() {
    ToastUtils.showShortToast(getContext(), "need permission");
  }

  @Override
  public void showToast(String msg) {
    ThreadUtils.runOnMain(() -> showToastMessage(msg));
  }

  @Override
  public void finishView() {
    ToastUtils.showShortToast(getContext(), "Choose Photo Failed");
  }

  @Override
  public void setPageVisible(boolean isShow) {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every activity result is forwarded to the presenter without filtering.
    getPresenter().onActivityResult(requestCode, resultCode, data);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_pack_edit, container, false);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Data is reloaded only when the fragment becomes visible, not when it is hidden.
    if (!hidden) {
      loadPackData();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    loadPackData();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle bundle = getArguments();
    // Arguments are applied before initViews because initViews reads isEditMode to decide whether
    // the box-pack button shows.
    if (bundle != null) {
      boolean isEditMode = bundle.getBoolean("edit_mode");
      String editPackId = bundle.getString("edit_pack_id");
      getPresenter().setEditMode(isEditMode, editPackId);
    }

    initViews(view);
  }

  private void loadPackData() {
    getPresenter().loadPackList();
  }

  private void initViews(View view) {
    packNameInput = view.findViewById(R.id.pack_name_input);
    renriZoText = view.findViewById(R.id.make_pack_tv);
    stickerCountText = view.findViewById(R.id.sticker_count_tip);
    guideView = view.findViewById(R.id.guide_pos);

    renriZoButton = view.findViewById(R.id.make_pack_btn);
    boxPackButton = view.findViewById(R.id.box_pack_btn);
    RecyclerView stickerListView = view.findViewById(R.id.sticker_list);
    selectedStickerList = view.findViewById(R.id.selected_sticker_list);
    view.findViewById(R.id.gallery_btn).setOnClickListener(toolbarClickListener);
    view.findViewById(R.id.text_btn).setOnClickListener(toolbarClickListener);
    view.findViewById(R.id.mask_btn).setOnClickListener(toolbarClickListener);
    view.findViewById(R.id.meme_btn).setOnClickListener(toolbarClickListener);
    view.findViewById(R.id.emotion_btn).setOnClickListener(toolbarClickListener);
    // The box-pack button appears only outside edit mode. It starts disabled until
    // updateButtonState sees at least one sticker.
    if (!getPresenter().isEditMode()) {
      boxPackButton.setVisibility(View.VISIBLE);
    } else {
      boxPackButton.setVisibility(View.GONE);
    }
    boxPackButton.setEnabled(false);
    stickerCountText.setVisibility(View.INVISIBLE);
    renriZoButton.setOnClickListener(this::onRenriZoClick);
    boxPackButton.setOnClickListener(this::onBoxPackClick);
    WrapContentLinearLayoutManager selectionLayoutManage = new WrapContentLinearLayoutManager(getContext());
    selectionLayoutManage.setOrientation(RecyclerView.HORIZONTAL);
    selectedStickerList.setLayoutManager(selectionLayoutManage);

    // Strip cells take their size and padding from fixed dimension resources, while grid cells are
    // sized from the screen width below.
    StickerAdapter selectedStickerAdapter = new StickerAdapter(selectedListener, getLayoutInflater(), R.drawable.sticker_error, getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size), getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding));

    // Four columns with five gaps across the screen width
    int padding = ViewUtils.getDimensionPixels(R.dimen.common_7);
    // Example: a 1080 px wide screen with a 21 px gap gives (1080 - 105) / 4 = 243 px, with the
    // remainder lost to integer division.
    int stickerSize = (DensityUtils.getScreenWidth(AppContext.get()) - padding * 5) / 4;
    final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    StickerSectionAdapter stickerAdapter = new StickerSectionAdapter(pickerListener, getLayoutInflater(), R.drawable.sticker_error, stickerSize);
    // Headers and footers span all four columns so each section title gets its own row, while
    // sticker cells take one column.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        return stickerAdapter.isHeader(position) || stickerAdapter.isFooter(position) ? layoutManager.getSpanCount() : 1;
      }
    });
    stickerListView.setLayoutManager(layoutManager);
    stickerListView.addItemDecoration(new GridSpacingItemDecoration(padding, 4));
    stickerListView.setAdapter(stickerAdapter);

    selectedStickerList.setAdapter(selectedStickerAdapter);

    // From here on the presenter feeds both adapters; nothing in this fragment sets their data.
    getPresenter().bindAdapters(selectedStickerAdapter, stickerAdapter);

    // Runs after every change to the name field, including setText from showError, and passes the
    // whole current text.
    packNameInput.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        getPresenter().addStickerAsync(getPackNameInput(VallaNixFragment.this).getText().toString());
      }
    });

    View closeButton = view.findViewById(R.id.close_btn);
    closeButton.setVisibility(View.VISIBLE);
    closeButton.setOnClickListener(this::onCloseClick);

    // Once the gallery preference is enabled, the scan tip stays hidden and setup ends here.
    if (StickerPrefs.isGalleryEnabled()) {
      return;
    }

    Analytics.logEvent("VallaNix_Tips_Show");
    View scanTip = view.findViewById(R.id.scan_tip_layout);
    scanTip.setVisibility(View.VISIBLE);
    View scanButton = view.findViewById(R.id.scan_btn);
    scanButton.setOnClickListener(clickedView -> requestScanPermission(scanButton, view, scanTip, clickedView));
  }

  private void onCloseClick(View view) {
    confirmExit();
  }

  /**
   * With no presenter or no selected stickers, the activity finishes at once and any exception is
   * ignored. Otherwise a warning dialog decides.
   */
  private void confirmExit() {
    final FragmentActivity activity = requireActivity();
    if (getPresenter() == null || getPresenter().getStickerCount() <= 0) {
      try {
        activity.finish();
      } catch (Exception e) {
      }
      return;
    }

    final WarningDialog dialog = new WarningDialog(activity);
    dialog.setTitle(getString(R.string.warning_tip));
    dialog.setContent(getString(R.string.give_up_pack_tip));
    dialog.setCancelable(true);
    dialog.setCancelListener(view -> onCancelExitClick(dialog, view));
    dialog.setConfirmListener(view -> onConfirmExitClick(dialog, activity, view));
    dialog.show();
  }

  private void hideScanTip(View scanTip) {
    scanTip.setVisibility(View.GONE);
    loadPackData();
  }

  private void requestScanPermission(View scanButton, View root, View scanTip, View clickedView) {
    PermissionUtils.requestWriteStoragePermission(requireActivity())
        .onResult(granted -> onScanPermissionResult(scanButton, root, scanTip, granted));
  }

  /**
   * A denied permission leaves the tip and button as they are, so the user can tap again. When
   * permission is granted, the gallery preference is enabled before the spinner shows, and after
   * 5000 ms the tip is hidden and the data reloaded.
   */
  private void onScanPermissionResult(View scanButton, View root, View scanTip, Boolean granted) {
    if (!granted) {
      return;
    }

    Analytics.logEvent("VallaNix_Tips_Click");
    scanButton.setVisibility(View.INVISIBLE);
    StickerPrefs.enableGallery();
    AVLoadingIndicatorView loadingIndicatorView = root.findViewById(R.id.scan_progressing);
    loadingIndicatorView.smoothToShow();
    ThreadUtils.runOnMainDelayed(() -> hideScanTip(scanTip), 5000L);
  }

  /**
   * Handles the five toolbar buttons registered in initViews; any other id does nothing.
   */
  private void onToolbarButtonClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.emotion_btn:
        getPresenter().openEmotionMaker();
        break;
      case R.id.gallery_btn:
        getPresenter().pickGalleryImage();
        break;
      case R.id.text_btn:
        getPresenter().openTextMaker();
        break;
      case R.id.mask_btn:
        getPresenter().openMaskEditor();
        break;
      case R.id.meme_btn:
        getPresenter().openMemeEditor();
        break;
    }
  }

  private void onRenriZoClick(View v) {
    getPresenter().createPack();
  }

  private void onBoxPackClick(View view) {
    getPresenter().importPackAsync();
  }

  @Override
  public void refresh() {
    ThreadUtils.runOnMain(this::hideLoadingState);
  }

  @Override
  public void setTab(final int resourceId) {
    ThreadUtils.runOnMain(() -> showResourceToast(resourceId));
  }

  /**
   * Logs the export success and shows the message in a long toast. Unlike the neighbouring
   * callbacks, it is not posted to the main thread.
   */
  @Override
  public void setViewTitle(String message) {
    Analytics.logEvent("VallaNix_Export_Succ");
    ToastUtils.showLongToast(getContext(), "SUCC: " + message);
  }

  @Override
  public void onSave() {
    ThreadUtils.runOnMain(this::showLoadingState);
  }

  /**
   * Button and counter updates are posted to the main thread through ThreadUtils before they touch
   * views.
   */
  @Override
  public void setEditable(final boolean state, final int stickerCount) {
    ThreadUtils.runOnMain(() -> updateSubmitState(state, stickerCount));
  }

  private void hideLoadingState() {
    onPackExported();
  }

  private void showLoadingState() {
    onPackDiscarded();
  }

  private void onPackExported() {
  }

  private void onPackDiscarded() {
  }

  private void updateSubmitState(boolean bigImageIcon, int stickerCount) {
    updateButtonState(bigImageIcon, stickerCount);
  }

  private void setPackName(String packName) {
    setNameText(packName);
  }

  /**
   * Worked cases: 2 stickers enable the box-pack button but not make-pack, which needs at least 3,
   * and show "2/30". 0 stickers disable both buttons and hide the strip and the counter. When
   * bigImageIcon is true the label reads R.string.update for any count; otherwise it shows the
   * make_pack text with the count, or the tap_sticker text.
   */
  private void updateButtonState(boolean bigImageIcon, int stickerCount) {
    if (stickerCount > 0) {
      renriZoButton.setEnabled(stickerCount >= 3);
      boxPackButton.setEnabled(true);
      if (!bigImageIcon) {
        renriZoText.setText(getResources().getString(R.string.make_pack, String.valueOf(stickerCount)));
      } else {
        renriZoText.setText(getResources().getString(R.string.update));
      }
      // The strip fades in only when it is not already shown, so repeated updates do not restart
      // the animation.
      if (!selectedStickerList.isShown()) {
        AnimUtils.fadeIn(selectedStickerList, null);
      }
      // 30 matches the selection limit in StickerSectionAdapter.
      stickerCountText.setText(stickerCount + "/" + 30);
      stickerCountText.setVisibility(View.VISIBLE);
    } else {
      renriZoButton.setEnabled(false);
      boxPackButton.setEnabled(false);
      if (!bigImageIcon) {
        renriZoText.setText(getResources().getString(R.string.tap_sticker));
      } else {
        renriZoText.setText(getResources().getString(R.string.update));
      }
      selectedStickerList.setVisibility(View.INVISIBLE);
      stickerCountText.setVisibility(View.INVISIBLE);
    }
  }

  private void showToastMessage(String message) {
    showToastText(message);
  }

  private void setNameText(String packName) {
    packNameInput.setText(packName);
  }

  private void showResourceToast(int resourceId) {
    showResourceMessage(resourceId);
  }

  private void showStickerMenu(View view, String fileName) {
    // Empty or null names open no popup.
    if (StringUtils.isEmpty(fileName)) {
      return;
    }

    // Popup actions are forwarded to the presenter with the file name, and onRelated is left
    // empty.
    StickerPreviewPopup.showPreviewOnWindow(getActivity(), "pack_edit", view, fileName, new StickerPreviewPopup.PreviewActionListener() {
      @Override
      public void onRelated(String filePath, String query) {
      }

      @Override
      public void onDelete(String fileName) {
        getPresenter().deleteStickerAsync(fileName);
      }

      @Override
      public void onShare(String fileName) {
        getPresenter().shareSticker(fileName);
      }

      @Override
      public void onExport(String fileName) {
        getPresenter().confirmDelete(fileName);
      }
    });
  }

  private void showResourceMessage(int resourceId) {
    ToastUtils.showShortToastRes(getActivity(), resourceId);
  }

  private void showToastText(String message) {
    ToastUtils.showShortToast(getContext(), message);
  }

  /**
   * Static accessor the text watcher uses to read the field through the fragment instance.
   */
  private static EditText getPackNameInput(VallaNixFragment fragment) {
    return fragment.packNameInput;
  }
}
