/*
 * Defines the callbacks CloudPackManager uses to report pack uploads and downloads. Shared events
 * take the pack as Object, and each listener filters them with accepts. DownloadListener and
 * UploadListener add the terminal events for their direction, and UploadListenerAdapter turns the
 * Object events into typed no-op hooks.
 */
package app.ugc;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

public interface PackListener {

    public interface DownloadListener extends PackListener {
        void onDownloadFailed(OnlineStickerPack onlineStickerPack);

        void onDownloadSuccess(OnlineStickerPack onlineStickerPack, StickerPack stickerPack);
    }

    /**
     * Declares nothing, so a subclass still implements all three ResultCallback methods.
     */
    public static abstract class ResultCallbackAdapter implements PackListener.ResultCallback {
    }

    public interface ResultCallback {
        void onResultError(int code, String message);

        void onStart();

        void onSuccess();
    }

    public interface UploadListener extends PackListener {
        void onUploadFailed(StickerPack stickerPack);

        void onUploadSuccess(StickerPack stickerPack, OnlineStickerPack onlineStickerPack);
    }

    /**
     * Subclasses override only the hooks they need; accepts defaults to true, and onError is left
     * for a concrete subclass to supply. The Object arguments are cast to StickerPack, so passing
     * another type throws ClassCastException.
     */
    public static abstract class UploadListenerAdapter implements PackListener.UploadListener {

        public boolean accepts(Object pack) {
            return acceptsPack((StickerPack) pack);
        }

        public boolean acceptsPack(StickerPack stickerPack) {
            return true;
        }

        public void onLoaded(Object pack) {
            onUploadStart((StickerPack) pack);
        }

        public void onPermissionDenied(Object pack) {
            onUploadPermissionDenied((StickerPack) pack);
        }

        public void onProgress(Object pack, long current, long total) {
            onUploadProgress((StickerPack) pack, current, total);
        }

        public void onUploadError(StickerPack stickerPack, Throwable th) {
        }

        public void onUploadFailed(StickerPack stickerPack) {
        }

        public void onUploadPermissionDenied(StickerPack stickerPack) {
        }

        public void onUploadProgress(StickerPack stickerPack, long current, long total) {
        }

        public void onUploadStart(StickerPack stickerPack) {
        }

        public void onUploadSuccess(StickerPack stickerPack, OnlineStickerPack onlineStickerPack) {
        }
    }

    /**
     * Gate checked before every notification; CloudPackManager calls the other methods only when
     * this returns true for the pack.
     */
    boolean accepts(Object pack);

    void onError(Object pack, Throwable th);

    void onLoaded(Object pack);

    void onPermissionDenied(Object pack);

    void onProgress(Object pack, long current, long total);
}
