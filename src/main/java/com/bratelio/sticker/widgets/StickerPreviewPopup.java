/*
 * Shows a full-screen, focusable popup previewing one sticker, whose content opens with a circular
 * reveal from the anchor's center. showPreview builds the window, and createPreviewView inflates
 * the content and wires each button to a handler. Each handler dismisses the window, then forwards
 * the path to the listener. Which buttons appear depends on the path prefix, the showDel flag,
 * debug mode, and a page URL stored in Prefs under the path. In debug mode, an upload action
 * copies the file in the background and registers it as a sticker.
 */
package com.bratelio.sticker.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.DalveRo;

import app.util.DebugSettings;
import app.util.DimenUtils;
import app.util.StringUtils;
import app.util.FileUtils;
import app.util.FingerprintUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.ImageLoader;

import java.io.File;

import app.ugc.StickerHelper;

import events.Analytics;

import tracking.EventBuilder;
import prefs.Prefs;
import core.AppContext;
import files.StickerFile;
import logging.Logger;

/**
 * Holds only static members and is never instantiated here.
 */
public abstract class StickerPreviewPopup {

    /**
     * Each callback runs after the popup has already been dismissed; with a null listener, clicks
     * just dismiss.
     */
    public interface PreviewActionListener {
        void onShare(String path);

        void onExport(String path);

        void onRelated(String keyword, String page);

        void onDelete(String path);
    }

    /**
     * Needs the already-built PopupWindow because every click handler closes it before calling the
     * listener.
     */
    private static View createPreviewView(
            final Activity activity,
            final View anchor,
            final String path,
            final boolean showDel,
            final PopupWindow window,
            final PreviewActionListener listener) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.sticker_preview_pop, null);

        Uri imageUri;
        // Remote URLs are parsed as they are; any other path is resolved through the sticker pack
        // loader.
        if (URLUtil.isNetworkUrl(path)) {
            imageUri = UriUtils.parseUri(path);
        } else {
            imageUri = StickerPackLoader.getStickerFileUri(path);
        }
        ImageView image = view.findViewById(R.id.sticker_preview_image);
        image.getLayoutParams();
        ImageLoader.load(image, imageUri);

        View actionLayout = view.findViewById(R.id.action_layout);
        int visible = View.VISIBLE;
        // Paths not starting with "sticker_" get INVISIBLE rather than GONE, so the row keeps its
        // space.
        if (!StringUtils.startsWith(path, "sticker_")) {
            visible = View.INVISIBLE;
        }
        actionLayout.setVisibility(visible);

        if (showDel) {
            view.findViewById(R.id.del_btn).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.del_btn).setVisibility(View.GONE);
        }

        if (DebugSettings.isDebugMode()) {
            view.findViewById(R.id.export_btn).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.export_btn).setVisibility(View.GONE);
        }
        final String page = Prefs.getInstance().getString("page_url_" + path);
        // With no stored page and no delete button, the whole action row becomes GONE, overriding
        // the prefix-based visibility above.
        if (TextUtils.isEmpty(page)) {
            view.findViewById(R.id.related_btn).setVisibility(View.GONE);
            if (!showDel) {
                actionLayout.setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.related_btn).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.del_btn).setOnClickListener(v -> deleteSticker(window, listener, path, v));
        view.findViewById(R.id.related_btn).setOnClickListener(v -> openRelated(window, listener, path, page, v));
        view.findViewById(R.id.export_btn).setOnClickListener(v -> exportSticker(window, listener, path, v));
        view.findViewById(R.id.share_btn).setOnClickListener(v -> shareSticker(window, listener, path, v));
        // Taps on the content outside the buttons close the popup.
        view.setOnClickListener(v -> dismissOnClick(window, v));
        // The reveal starts on attach, once the view has a window to animate in.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Using the longer screen edge as the end radius lets the circle cover the screen;
                // on 1080x2340 the radius grows from 0 to 2340 around the anchor's center in
                // window coordinates.
                int screenLongEdge = Math.max(DensityUtils.getScreenWidth(activity),
                        DensityUtils.getScreenHeight(activity));
                int[] locationOnScreen = new int[2];
                anchor.getLocationInWindow(locationOnScreen);
                ViewAnimationUtils.createCircularReveal(view,
                        locationOnScreen[0] + anchor.getWidth() / 2,
                        locationOnScreen[1] + anchor.getHeight() / 2,
                        0,
                        screenLongEdge)
                        .start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        // The upload button is only made visible and clickable in debug mode.
        if (DebugSettings.isDebugMode()) {
            View uploadAsWA = view.findViewById(R.id.upload_as_wa);
            uploadAsWA.setVisibility(View.VISIBLE);
            uploadAsWA.setOnClickListener(v -> uploadAsWaOnClick(path, v));
        }

        return view;
    }

    /**
     * Like the other action handlers, this dismisses first and then notifies a non-null listener;
     * the clicked view is unused.
     */
    private static void deleteSticker(PopupWindow window, PreviewActionListener listener, String path, View v) {
        window.dismiss();
        if (listener != null) {
            listener.onDelete(path);
        }
    }

    private static void openRelated(PopupWindow window, PreviewActionListener listener, String path, String page, View v) {
        window.dismiss();
        if (listener != null) {
            // The keyword is read from Prefs at click time under "keyword_" plus the path.
            String keyword = Prefs.getInstance().getString("keyword_" + path);
            listener.onRelated(keyword, page);
        }
    }

    private static void exportSticker(PopupWindow window, PreviewActionListener listener, String path, View v) {
        window.dismiss();
        if (listener != null) {
            listener.onExport(path);
        }
    }

    private static void shareSticker(PopupWindow window, PreviewActionListener listener, String path, View v) {
        window.dismiss();
        if (listener != null) {
            listener.onShare(path);
        }
    }

    private static void dismissOnClick(PopupWindow window, View v) {
        window.dismiss();
    }

    private static void uploadAsWaOnClick(String path, View v) {
        uploadAsWaAsync(path);
    }

    /**
     * Moves the copy, hashing and registration off the calling thread.
     */
    private static void uploadAsWaAsync(final String path) {
        ThreadUtils.runInBackground(() -> uploadAsWaInBackground(path));
    }

    private static void uploadAsWaInBackground(String path) {
        uploadAsWa(path);
    }

    private static void uploadAsWa(String path) {
        // Only local files can be uploaded; a network URL just shows a toast.
        if (URLUtil.isNetworkUrl(path)) {
            ToastUtils.showLongToast(AppContext.get(), "This is not in sdcard");
            return;
        }
        String sourcePath = path;
        String uploadFolderPath = FileUtils.rootPath + File.separator + "stickers" + File.separator + "upload";
        FileUtils.makeDirs(uploadFolderPath);
        // The copy keeps the source file name inside stickers/upload under the file root.
        String targetPath = uploadFolderPath + File.separator + new File(sourcePath).getName();
        Logger.log("StickerPopWindow", "uploadAsWA: " + targetPath);
        FileUtils.copyFile(sourcePath, targetPath);

        File targetFile = new File(targetPath);
        DalveRo uploadSticker = new DalveRo();
        uploadSticker.setPath(targetFile.getAbsolutePath());
        // Requires a current user, since its name becomes the author.
        uploadSticker.setAuthor(UserCenter.getInstance().getCurrentUser().getName());
        uploadSticker.setCreateTime(targetFile.lastModified());
        uploadSticker.setSize(targetFile.length());
        // The MD5 and fingerprint are both computed from the copied file, not the source.
        String md5 = DensityUtils.getFileMd5(targetFile);
        uploadSticker.setFingerPrint(FingerprintUtils.compute(uploadSticker.getPath()));
        uploadSticker.setMd5(md5);
        // The internal name embeds the sticker key; the sticker id is its parsed name with ".webp"
        // removed, so a parsed name of "sticker_wa_K.webp" yields "sticker_wa_K".
        uploadSticker.setInternalFileName("sticker_wa_" + uploadSticker.obtainStickerKey() + ".webp");
        String stickerId = StickerFile.parse(uploadSticker.getInternalFileName()).getName();
        stickerId = stickerId.replace(".webp", "");
        Logger.log("StickerPopWindow", "uploadAsWA: path=" + uploadSticker.getPath() + "; stickerId=" + stickerId);
        // Registers the copy under that id with fixed source values "download" and "whatsapp".
        StickerHelper.createSticker(uploadSticker.getPath(),
                "",
                stickerId,
                null,
                null,
                null,
                true,
                "download",
                "whatsapp");
        ToastUtils.showLongToast(AppContext.get(), "Upload success, id=" + stickerId);

    }

    /**
     * Builds the popup, installs the preview content, centers it on the container or the decor
     * view, and logs a show event tagged with the portal.
     */
    public static void showPreview(final Activity activity,
                                   final View container, final String portal,
                                   final View anchor,
                                   final boolean showDel,
                                   final String path,
                                   final PreviewActionListener listener) {
        // The window is match-parent in both directions and focusable.
        final PopupWindow popupWindow = new PopupWindow(
                anchor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Lets the window extend past the screen bounds.
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so outside touches and back presses can dismiss the popup
        // on platform versions that need one.
        Drawable background = new ColorDrawable(
                activity.getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(background);
        View view = createPreviewView(activity,
                anchor,
                path,
                showDel,
                popupWindow,
                listener);
        popupWindow.setContentView(view);

        DimenUtils.adjust(activity, view);

        // Show popup window in the center.
        popupWindow.showAtLocation(container != null ? container : activity.getWindow().getDecorView(),
                Gravity.CENTER,
                0,
                0);
        // String.valueOf turns a null portal into the text "null" rather than failing.
        Analytics.logEvent(
                "StickerPop_Show",
                EventBuilder.create()
                        .put("portal", String.valueOf(portal))
                        .build());
    }

    /**
     * No container is passed, so the popup centers on the activity's decor view; the delete button
     * is shown.
     */
    public static void showPreviewOnWindow(final Activity activity,
                                           final String portal,
                                           final View anchor,
                                           final String path,
                                           final PreviewActionListener listener) {
        showPreview(activity, null, portal, anchor, true, path, listener);
    }

    /**
     * Same as the window variant but centered on the given container; both wrappers pass showDel
     * true.
     */
    public static void showPreviewAt(final Activity activity,
                                     final View container, final String portal,
                                     final View anchor,
                                     final String path,
                                     final PreviewActionListener listener) {
        showPreview(activity, container, portal, anchor, true, path, listener);
    }
}
