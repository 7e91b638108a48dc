/*
 * Lets the user cut a subject out of the photo given by the "photo_url" argument. On view creation
 * the photo is decoded off the main thread, rotated by EXIF, bounded by the screen size, shown in
 * the CutoutView and cached as a WebP file. That file's path, imagePath, then feeds auto cut,
 * onStart and getPhotoUri. Manual cut and crop buttons toggle the view's mode, while auto cut
 * decodes the cached file in the background and blocks for up to 10 seconds on AutoCutter.
 * Background results reach the UI through the post helpers on the main thread, and
 * CutoutResultListener hears when work starts, finishes and yields a result Uri.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.photoeditor.CutoutView;

import app.base.BaseFragment;
import app.util.BitmapUtils;
import app.util.FileUtils;
import app.util.StringUtils;
import app.util.SyncWaiter;
import app.util.ToastUtils;
import app.util.UriUtils;

import events.Analytics;

import cutout.AutoCutter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import logging.Logger;
import logging.Stopwatch;

import core.AppContext;

import permission.PermissionGate;
import dialog.WarningDialog;

import tracking.EventBuilder;

public class PhotoCutFragment extends BaseFragment {

    private String photoUrl;

    private CutoutView cutoutView;

    private View manualCutButton;
    private View cropButton;
    private View manualTipView;
    private View cropTipView;

    // 原图缓存路径
    private String imagePath = null;

    // 裁剪状态监听
    private CutoutResultListener resultListener;

    /**
     * Wires the three tool buttons and the CutoutView callbacks, and must run before loadPhotoUrl
     * because the load callback and the 300 ms manual-mode switch use these views. Confirming a
     * cutout only hides loading, and a cancel request shows loading again through postManualStart.
     * A finished save goes through postSaveResult, the same path a successful auto cut takes.
     */
    private void initViews(View root) {
        cutoutView = root.findViewById(R.id.cutout_view);
        manualTipView = root.findViewById(R.id.cutout_manual_tip);
        cropTipView = root.findViewById(R.id.cutout_crop_tip);

        manualCutButton = root.findViewById(R.id.manual_cut_btn);
        cropButton = root.findViewById(R.id.crop_btn);

        manualCutButton.setOnClickListener(this::onManualCutClick);
        cropButton.setOnClickListener(this::onCropClick);

        root.findViewById(R.id.auto_cut_btn).setOnClickListener(this::onAutoCutClick);

        cutoutView.setOnCutoutListener(new CutoutView.OnCutoutListener() {
            @Override
            public void onCutoutConfirm() {
                postLoadingDone();
            }

            @Override
            public void onCutoutCancelRequest() {
                postManualStart();
            }
        });

        cutoutView.setOnSaveCompleteListener(this::postSaveResult);
    }

    /**
     * A null arguments bundle or a value that makes parsing throw is caught and only logged, so
     * the view stays without a photo.
     */
    private void loadPhotoUrl() {
        Bundle bundle = getArguments();

        try {
            photoUrl = bundle.getString("photo_url");

            Uri uri = UriUtils.parseUri(photoUrl);
            loadPhotoAsync(uri);
        } catch (Exception e) {
            Logger.e("SubjectFragment", "loadPhoto: ", e);
        }
    }

    /**
     * Shows loading, does the heavy decode in execute and leaves its results in the two fields for
     * callback. The callback hides loading before anything else, so the indicator is cleared even
     * when the view is gone.
     */
    private void loadPhotoAsync(Uri uri) {
        PermissionGate.showLoading(getActivity());

        ThreadUtils.execute(new ThreadUtils.TaskCallback() {
            // Both fields are filled by execute and read by callback; they stay null if any step
            // throws.
            Bitmap bitmap;
            String originalPath = null;

            @Override
            public void callback(Exception e) {
                PermissionGate.hideLoading();

                if (cutoutView == null) return;

                cutoutView.setPhoto(bitmap);
                imagePath = originalPath;

                // An empty path means decoding or saving failed, so the error dialog is shown; its
                // only button finishes the activity.
                if (StringUtils.isEmpty(imagePath)) {
                    postCutoutError();
                } else {
                    scheduleManualMode();
                }
            }

            @Override
            public void execute() {
                try {
                    Bitmap decoded = MediaStore.Images.Media.getBitmap(AppContext.get().getContentResolver(), uri);
                    Bitmap rotated = BitmapUtils.rotateByExif(uri, decoded);
                    // Each helper may hand back its input unchanged, so the identity check
                    // recycles the previous bitmap only when a new one was made, never the one
                    // still in use.
                    if (decoded != rotated) BitmapUtils.recycleBitmaps(decoded);

                    Bitmap fitted = BitmapUtils.fitBitmapInto(rotated, DensityUtils.screenWidth(AppContext.get()), DensityUtils.screenHeight(AppContext.get()), false);
                    if (rotated != fitted) BitmapUtils.recycleBitmaps(rotated);

                    bitmap = fitted;
                    // The copy is cached under a fixed name in CACHE_DIR/temp, so each load
                    // overwrites the last one; auto cut and onStart read it back through
                    // imagePath.
                    String path = FileUtils.CACHE_DIR + File.separator + "temp";
                    FileUtils.createDirs(path);
                    path = path + File.separator + ".cut_original.webp";
                    if (BitmapUtils.saveBitmapAsWebp(fitted, path)) {
                        originalPath = path;
                    } else {
                        Logger.w("SubjectFragment", "save bitmap failed");
                    }
                } catch (Exception e) {
                    Logger.e("SubjectFragment", e);
                }
            }
        });
    }

    /**
     * Enters manual mode on the main thread 300 ms after the photo has been set.
     */
    private void scheduleManualMode() {
        ThreadUtils.runOnMainDelayed(this::enterManualMode, 300);
    }

    /**
     * Same activation as the manual button's first click, but without the analytics event.
     */
    private void enterManualMode() {
        showManualTip();
        manualCutButton.setActivated(true);
        cropButton.setActivated(false);
        cutoutView.setMode(1);
    }

    /**
     * The button's activated state is the toggle. A second click deactivates it and sets mode 0;
     * otherwise mode 1 is entered and the crop button is deactivated, so only one tool looks
     * active.
     */
    private void onManualCutClick(View v) {
        if (manualCutButton.isActivated()) {
            manualCutButton.setActivated(false);
            cutoutView.setMode(0);
            Analytics.logEvent("PhotoCut_Manual_Cancel");
            return; // click twice to switch back to none mode
        }

        showManualTip();
        manualCutButton.setActivated(true);
        cropButton.setActivated(false);
        cutoutView.setMode(1);

        Analytics.logEvent("PhotoCut_Manual_Activated");
    }

    private void showManualTip() {
        // Hides the other tip first so only one hint shows at a time.
        if (cropTipView.getVisibility() == View.VISIBLE) {
            cropTipView.setVisibility(View.GONE);
        }

        manualTipView.setVisibility(View.VISIBLE);

        // 1 秒后隐藏提示
        ThreadUtils.runOnMainDelayed(this::hideManualTip, 1000);
    }

    private void hideManualTip() {
        // Runs one second later, when the fragment may be detached or its view gone, and does
        // nothing in that case.
        if (manualTipView == null || getActivity() == null || !isAdded()) return;

        if (manualTipView.getVisibility() == View.VISIBLE) {
            manualTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of onManualCutClick for crop: mode 2 when activated, back to mode 0 on a second
     * click.
     */
    private void onCropClick(View view) {
        if (cropButton.isActivated()) {
            cropButton.setActivated(false);
            cutoutView.setMode(0);
            Analytics.logEvent("PhotoCut_Crop_Cancel");
            return; // click twice to switch back to none mode
        }

        showCropMode();
        cropButton.setActivated(true);
        manualCutButton.setActivated(false);
        cutoutView.setMode(2);

        Analytics.logEvent("PhotoCut_Crop_Activated");
    }

    private void showCropMode() {
        if (manualTipView.getVisibility() == View.VISIBLE) {
            manualTipView.setVisibility(View.GONE);
        }

        cropTipView.setVisibility(View.VISIBLE);

        // 1 秒后隐藏提示
        ThreadUtils.runOnMainDelayed(this::hideCropTip, 1000);
    }

    private void hideCropTip() {
        if (cropTipView == null || getActivity() == null || !isAdded()) return;

        if (cropTipView.getVisibility() == View.VISIBLE) {
            cropTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows loading and tells the listener a cut started, both on the main thread, then decodes in
     * the background. postLoadingDone clears the loading after the cut, or when decoding throws.
     */
    private void onAutoCutClick(View view) {
        postManualStart();

        ThreadUtils.runInBackground(this::decodeImageFile);

        Analytics.logEvent("PhotoCut_AutoCut_Click");
    }

    private void decodeImageFile() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            runAutoCut(bitmap);
        } catch (Exception e) {
            postLoadingDone();
        }
    }

    /**
     * Runs on the background thread and blocks inside autoCutBitmap. Loading is hidden first, then
     * the result is judged: a path empty or equal to imagePath counts as failure and brings the
     * toast, while any other path is delivered like a manual save.
     */
    private void runAutoCut(Bitmap bitmap) {
        String path = autoCutBitmap(bitmap);

        postLoadingDone();

        if (StringUtils.isSameOrEmpty(imagePath, path)) {
            postAutoCutFailed();
        } else {
            postSaveResult(path);
        }
    }

    private void postSaveResult(String path) {
        ThreadUtils.runOnMain(() -> onAutoCutSaved(path));
    }

    private void postManualStart() {
        ThreadUtils.runOnMain(this::onManualCutStart);
    }

    private void postLoadingDone() {
        ThreadUtils.runOnMain(this::onCutoutLoadingDone);
    }

    /**
     * The holder starts at imagePath, so a null result, a rejected ratio, a failed save or a
     * timeout all return the original path, which callers treat as failure. Each branch of
     * onAutoCutResult releases the count-one waiter once, and await gives up after 10,000 ms.
     */
    private String autoCutBitmap(Bitmap bitmap) {
        // 默认结果为原图路径，抠图成功后替换为结果路径
        SyncWaiter.ResultHolder<String> holder = new SyncWaiter.ResultHolder<>();
        holder.set(imagePath);

        SyncWaiter.BlockingWaiter waiter = SyncWaiter.create(1);
        Stopwatch watch = new Stopwatch();
        watch.start();
        AutoCutter.cut(bitmap, result -> onAutoCutResult(waiter, bitmap, holder, result));
        waiter.await(10000);

        // The event name ends in Failed or Succ by the same same-or-empty test runAutoCut uses.
        // The stopwatch value is divided by one million before being formatted as timeUsed.
        Analytics.logEvent("PhotoCut_AutoCut_" + (StringUtils.isSameOrEmpty(imagePath, holder.get()) ? "Failed" : "Succ"),
                EventBuilder.create().put("timeUsed", EventBuilder.formatMillis(watch.elapsed() / 1000000)).build());
        return holder.get();
    }

    /**
     * Static, so it touches no fragment state. The result pairs the cutout bitmap with a float
     * ratio; a ratio under 0.15, such as 0.1, is dropped like a null result and leaves the holder
     * at the original path.
     */
    private static void onAutoCutResult(SyncWaiter.BlockingWaiter waiter, Bitmap bitmap,
                                        SyncWaiter.ResultHolder<String> holder, Pair<Bitmap, Float> result) {
        if (result == null) {
            waiter.release();
            return;
        }

        float ratio = result.second;
        if (ratio < 0.15f) {
            BitmapUtils.recycleBitmaps(bitmap, result.first);
            waiter.release();
            return;
        }

        // Uses a fixed result name beside the cached original, so each successful cut overwrites
        // the previous result file.
        String path = FileUtils.CACHE_DIR + File.separator + "temp";
        FileUtils.createDirs(path);
        path = path + File.separator + ".cut_result.webp";
        boolean ok = BitmapUtils.saveBitmapAsWebp(result.first, path);

        // Both the input bitmap and the cutout are recycled whether or not the save worked, so
        // neither may be used after this callback.
        BitmapUtils.recycleBitmaps(bitmap, result.first);

        if (ok) {
            holder.set(path);
            waiter.release();
        } else {
            waiter.release();
            Logger.w("SubjectFragment", "save bitmap failed");
        }
    }

    private void onCutoutError() {
        showCutoutErrorDialog();
    }

    private void onCutoutLoadingDone() {
        hideLoadingAndNotify();
    }

    private void onManualCutStart() {
        notifyCutoutStart();
    }

    private void onAutoCutFailed() {
        showAutoCutErrorToast();
    }

    private void onAutoCutSaved(String path) {
        deliverResult(path);
    }

    private void notifyCutoutStart() {
        if (resultListener != null) {
            resultListener.onCutoutStart();
        }

        PermissionGate.showLoading(getActivity());
    }

    /**
     * Tool modes reset even when the fragment is not resumed, but the listener gets the result Uri
     * and the event is logged only while it is resumed.
     */
    private void deliverResult(String path) {
        resetToolModes();

        if (!isResumed()) return;

        if (resultListener != null) {
            resultListener.onResult(UriUtils.parseUri(path));
        }

        Analytics.logEvent("PhotoCut_Cutout_Complete");
    }

    /**
     * Pairs with notifyCutoutStart: the listener hears onFinish and loading is hidden.
     */
    private void hideLoadingAndNotify() {
        if (resultListener != null) {
            resultListener.onFinish();
        }

        PermissionGate.hideLoading();
    }

    private void resetToolModes() {
        manualCutButton.setActivated(false);
        cropButton.setActivated(false);
        cutoutView.setMode(0);
    }

    private void postCutoutError() {
        ThreadUtils.runOnMain(this::onCutoutError);
    }

    private void postAutoCutFailed() {
        ThreadUtils.runOnMain(this::onAutoCutFailed);
    }

    private void showAutoCutErrorToast() {
        if (!isResumed()) return;
        ToastUtils.showLongToastRes(AppContext.get(), R.string.editor_cut_auto_error_tip);
    }

    /**
     * The dialog is non-cancelable with one button, so the only way out is that button, which
     * dismisses it and finishes the hosting activity.
     */
    private void showCutoutErrorDialog() {
        final WarningDialog dialog = new WarningDialog(getActivity());
        dialog.setTitle(getString(R.string.warning_tip));
        dialog.setMessage(getString(R.string.editor_cut_error_msg));
        dialog.setCancelable(false);
        dialog.setSingleButton();
        dialog.setPositiveListener(v -> onErrorDialogConfirmed(dialog, v));
        dialog.show();

        Analytics.logEvent("PhotoCut_Cutout_Error_Dialog_Show");
    }

    private void onErrorDialogConfirmed(WarningDialog dialog, View v) {
        dialog.dismiss();
        if (getActivity() == null) return;
        getActivity().finish();
    }

    /**
     * Package-private so the host can register for callbacks; while the listener is null,
     * notifications are skipped but loading still shows and hides.
     */
    void setResultListener(CutoutResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_cut, container, false);
    }

    /**
     * On first start imagePath is still null because loading is asynchronous, so nothing happens.
     * On later starts the view's photo is decoded again from the cached file; a missing file is
     * ignored and other read errors are logged.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (StringUtils.isEmpty(imagePath)) return;

        try (InputStream is = new FileInputStream(new File(imagePath))) {
            cutoutView.setPhoto(BitmapFactory.decodeStream(is));
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            Logger.e("SubjectFragment", e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before loading starts, since the load callback uses cutoutView and the
        // buttons.
        initViews(view);
        loadPhotoUrl();
    }

    /**
     * Gives the Uri of the cached, rotated and bounded copy, not the one passed in the arguments.
     */
    Uri getPhotoUri() {
        return UriUtils.parseUri(imagePath);
    }

    /**
     * Implemented by the host: onCutoutStart comes with loading shown, onFinish with loading
     * hidden, and onResult carries the Uri of the saved cutout.
     */
    interface CutoutResultListener {

        void onCutoutStart();

        void onResult(Uri uri);

        void onFinish();
    }
}
