/*
 * Fetches a file over HTTP into a temporary file on a background thread, and forwards sticker
 * cache and upload queries to CloudStorageManager. downloadAsync queues downloadToTempFile. That
 * method reports through DownloadCallback either the temp file's absolute path or a numeric
 * failure code with a message.
 */
package app.ugc;

import files.StickerFile;
import app.util.HttpClient;

import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

public abstract class PackDownloader {

    public interface DownloadCallback {
        void onDownloaded(String location);

        void onFailed(int code, String message);
    }

    /**
     * Reads the whole response into memory in 100-byte chunks, then writes it to a new temp file
     * in one call. Code 1 means the stream could not be opened, and code 2 means something was
     * thrown along the way, with its message. A null callback simply gets no report, and the
     * callback runs on the calling thread.
     */
    private static void downloadToTempFile(String url, PackDownloader.DownloadCallback downloadCallback) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = HttpClient.openStream(url);
            if (inputStream == null) {
                if (downloadCallback != null) {
                    downloadCallback.onFailed(1, "download failed 1");
                }
                return;
            }
            File tempFile = File.createTempFile(UUID.randomUUID().toString(), "zip");
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[100];
            while (true) {
                int read = inputStream.read(buffer, 0, 100);
                // A read result of 0 or -1 ends the loop.
                if (read <= 0) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            fileOutputStream = new FileOutputStream(tempFile);
            fileOutputStream.write(byteArray);
            if (downloadCallback != null) {
                downloadCallback.onDownloaded(tempFile.getAbsolutePath());
            }
        } catch (Throwable th) {
            if (downloadCallback != null) {
                downloadCallback.onFailed(2, th.getMessage());
            }
        } finally {
            // All three streams are closed whether the download succeeded, failed or threw.
            DensityUtils.closeQuietly(inputStream);
            DensityUtils.closeQuietly(byteArrayOutputStream);
            DensityUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Returns at once; the callback later runs on the background thread, not on the caller's
     * thread.
     */
    public static void downloadAsync(final String url, final PackDownloader.DownloadCallback downloadCallback) {
        ThreadUtils.runInBackground(new Runnable() {

            public void run() {
                PackDownloader.downloadToTempFile(url, downloadCallback);
            }
        });
    }

    public static boolean hasSticker(OnlineSticker onlineSticker) {
        return hasFile(onlineSticker.getId(), onlineSticker.getUrl());
    }

    /**
     * True when CloudStorageManager.cacheStickerFile returns a non-null result for this id and
     * path.
     */
    public static boolean hasFile(String id, String filePath) {
        return CloudStorageManager.cacheStickerFile(id, filePath) != null;
    }

    public static String uploadBackground(PackInfo packInfo, String callbackKey) {
        return CloudStorageManager.uploadBackground(packInfo, callbackKey);
    }

    public static void uploadSticker(String origFilePath, String callbackKey, DownloadCallback downloadCallback) {
        CloudStorageManager.uploadSticker(origFilePath, callbackKey, downloadCallback);
    }

    public static boolean isStickerUploaded(StickerFile stickerFile,String stickerId) {
        return CloudStorageManager.isStickerUploaded(stickerFile, stickerId);
    }
}
