/*
 * Sends images and links to other apps and reports sticker shares through StickerApi. The sharing
 * methods build Intents for the Instagram app or for viewing a link, using FileProvider URIs for
 * local files, or show the Facebook SDK share dialog. Each either falls back to the app context
 * with a new-task flag or requires an Activity. Share reporting runs off the caller's thread and
 * is throttled per sticker through a timestamp kept in AppContext.
 */
package app.sticker6;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.facebook.FacebookSdk;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.libs.stickerpackuser.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.sticker3.StickerApi;
import core.AppContext;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import files.FileCopier;
import logging.Logger;

public abstract class ShareHelper {

    public static final int primaryShareItemId = R.id.N;
    public static final int secondaryShareItemId = R.id.q;
    public static final int tertiaryShareItemId = R.id.p;
    public static final int quaternaryShareItemId = R.id.m;
    public static final int quinaryShareItemId = R.id.x;

    /**
     * Opens uri with ACTION_VIEW; a non-Activity context needs FLAG_ACTIVITY_NEW_TASK or
     * startActivity throws. Every failure, including no app to handle the uri, is dropped
     * silently.
     */
    public static void openFacebook(Context context, Uri uri) {
        try {
            Logger.debug("ShareHelper", "goFacebook: " + uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static void runEmptyTask() {
        ThreadUtils.execute(ShareHelper::runDoNothing);
    }

    private static void doNothing() {
    }

    private static void runDoNothing() {
        doNothing();
    }

    private static void recordShareOnWorker(OnlineSticker sticker) {
        recordShareForSticker(sticker);
    }

    /**
     * Hands the share record to ThreadUtils so the caller does not wait on the AppContext lookup
     * or the API call.
     */
    public static void recordShareInBackground(OnlineSticker sticker) {
        ThreadUtils.execute(() -> recordShareOnWorker(sticker));
    }

    private static void recordShareForSticker(OnlineSticker sticker) {
        if (sticker == null) {
            return;
        }

        Logger.debug("ShareHelper", "recordShareForSticker: " + sticker.getId());
        String key = "share_sticker_" + sticker.getId();
        // last stays 0 when no time is stored or the stored value is not a Long, so the first
        // share of a sticker is always reported.
        long last = 0;
        try {
            Long lastShareTime = (Long) AppContext.get(key);
            if (lastShareTime != null) {
                last = lastShareTime;
            }
        } catch (Exception ignored) {
        }
        long cur = System.currentTimeMillis();
        // Report a share of the same sticker at most once per minute.
        if (cur - last > TimeUnit.MINUTES.toMillis(1)) {
            StickerApi.recordOperation(sticker, StickerApi.StickerOperation.SHARE);
            // The time is stored only when a report is sent, so shares at 0 s, 40 s and 70 s
            // report at 0 s and 70 s; 40 s is 40000 ms after the last report, not over 60000.
            AppContext.put(key, cur);
            Logger.debug("ShareHelper", "recordShareForSticker sending...");
        }

    }

    public static void shareImageToInstagram(Context context, File file) {
        Logger.debug("ShareHelper", "sendIns: " + file.getAbsolutePath());
        if (context == null) {
            context = AppContext.getContext();
        }
        // The authority must match a FileProvider declared as the package name plus
        // ".fileProvider"; otherwise getUriForFile throws, outside the try, so the exception
        // reaches the caller.
        Uri useUri = FileProvider.getUriForFile(context, AppContext.getContext().getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setComponent(ComponentName.unflattenFromString("com.instagram.android/com.instagram.share.handleractivity.ShareHandlerActivity"));
        String extId = FileCopier.getExtension(file.getAbsolutePath());
        // The MIME subtype is the file's extension as FileCopier returns it.
        intent.setType("image/" + extId);
        intent.putExtra(android.content.Intent.EXTRA_STREAM, useUri);
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("ShareHelper", "sendImgIns: ", e);
        }
    }

    /**
     * A null localFile returns at once; a null context falls back to the app context, which then
     * needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void shareImageToInstagramStory(Context context, File localFile, String url) {
        if (localFile == null) {
            return;
        }
        Logger.debug("ShareHelper", "sendInsStory: " + localFile.getAbsolutePath());
        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
        if (context == null) {
            context = AppContext.getContext();
        }
        Uri uri = FileProvider.getUriForFile(context, AppContext.getContext().getPackageName() + ".fileProvider", localFile);
        intent.setPackage("com.instagram.android");
        intent.putExtra("content_url", url);
        String mime = "image/" + FileCopier.getExtension(localFile.getAbsolutePath().toString());
        intent.setDataAndType(uri, mime);
        // setFlags replaces all flags, so it must come before the addFlags call below or the
        // new-task flag would be lost; the read grant lets the receiving app open the FileProvider
        // URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ex) {
            Logger.error("ShareHelper", "sendImgInsStory: ", ex);
        }
    }

    /**
     * Requires an Activity because ShareDialog.show takes one; any other context returns without
     * sharing. Throwable is caught so SDK errors or a failed bitmap decode are logged rather than
     * crashing the caller.
     */
    public static void shareStickerToFacebook(Context context, File localFile, String url) {
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(AppContext.getContext());
            }
            Logger.debug("ShareHelper", "sendStickerFb: ");
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setBitmap(BitmapFactory.decodeFile(localFile.getAbsolutePath()))
                    .setCaption(String.format("Tap to download sticker\n%s", url))
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
            ShareDialog.show((Activity) context, content);
        } catch (Throwable th) {
            Logger.error("ShareHelper", th);
        }
    }
}
