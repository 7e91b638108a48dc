/*
 * A single process-wide registry of pluggable handlers: the application installs each one through
 * its setter, and editor code fetches it through getInstance and the getters. A getter returns
 * whatever was set, which is null until the matching setter runs; the id generator is the
 * exception, since it starts with a random-UUID default. The two inner managers read the
 * container's current bitmap and permission handlers on every call. When no handler is installed,
 * they fall back to local bitmap work or do nothing.
 */
package core;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.List;

import callbacks.BitmapHandler;
import callbacks.PackListener;
import callbacks.PathHandler;
import callbacks.PermissionHandler;
import callbacks.StyleProvider;
import callbacks.WhatsAppBridge;
import callbacks2.DialogListener;

/**
 * The app's services for the photo editor (uCrop) side, set once by MainApplication: bitmap
 * operations, progress gate, styles, WhatsApp, paths, the send dialog, ids, pushes and pack events.
 */
public final class AppContainer {

    /** Shows the send-to-friends dialog for a made file. */
    public interface SendDialogHandler {
        void show(FragmentManager fragmentManager, File file, DialogListener listener);
    }

    /** Makes unique ids (file names). */
    public interface IdGenerator {
        String nextId();
    }

    /** Shows a push notification. */
    public interface PushHandler {
        void show(String title, String message, boolean important, String deepLink, String publicId, String channelId,
                  String topImage, List<String> bottomImages, String iconUrl);
    }

    /** Bitmap operations, through the app's BitmapHandler. */
    public final class BitmapManager {
        /**
         * The whole array goes to the installed handler when there is one. Otherwise each bitmap
         * is recycled here, skipping nulls and bitmaps already recycled, so repeated or null
         * entries do no harm.
         */
        public void recycleBitmap(Bitmap... bitmaps) {
            if (bitmapHandler != null) {
                bitmapHandler.recycle(bitmaps);
            } else {
                for (Bitmap b : bitmaps) {
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
            }
        }

        public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
            if (bitmapHandler != null) {
                return bitmapHandler.scale(bitmap, width, height);
            }
            // Without a handler, a null input gives null and any other bitmap is scaled with
            // filtering to exactly width × height, ignoring aspect ratio; for example, 400×200
            // scaled to 100×100 is squashed.
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
    }

    /** The progress gate, through the app's PermissionHandler. */
    public final class LoadingManager {
        /**
         * Showing and hiding both map to the permission handler's onCheck overloads: the form with
         * a context shows, the no-argument form hides. With no handler installed, both do nothing.
         */
        public void showLoading(Context context) {
            if (permissionHandler != null) {
                permissionHandler.onCheck(context);
            }
        }

        public void hideLoading() {
            if (permissionHandler != null) {
                permissionHandler.onCheck();
            }
        }
    }

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final AppContainer INSTANCE = new AppContainer();

    private PermissionHandler permissionHandler;
    private BitmapHandler bitmapHandler;
    private StyleProvider styleProvider;
    private WhatsAppBridge whatsAppBridge;
    private PathHandler pathHandler;
    private SendDialogHandler sendDialogHandler;
    /**
     * The default strips the four hyphens from a random UUID's 36-character text, leaving 32 hex
     * characters, so ids can be made before any generator is set.
     */
    private IdGenerator idGenerator = () -> java.util.UUID.randomUUID().toString().replace("-", "");
    private PushHandler pushHandler;
    private PackListener packListener;
    /**
     * Being inner, these managers read the handler fields at call time, so a handler set after
     * they were created is still used.
     */
    private final BitmapManager bitmapManager = new BitmapManager();
    private final LoadingManager loadingManager = new LoadingManager();

    private AppContainer() {
    }

    public static AppContainer getInstance() {
        return INSTANCE;
    }

    public void setPermissionHandler(PermissionHandler handler) {
        permissionHandler = handler;
    }

    public void setBitmapHandler(BitmapHandler handler) {
        bitmapHandler = handler;
    }

    public void setStyleProvider(StyleProvider provider) {
        styleProvider = provider;
    }

    public StyleProvider getStyleProvider() {
        return styleProvider;
    }

    public void setWhatsAppBridge(WhatsAppBridge bridge) {
        whatsAppBridge = bridge;
    }

    public WhatsAppBridge getWhatsAppBridge() {
        return whatsAppBridge;
    }

    public void setPathHandler(PathHandler handler) {
        pathHandler = handler;
    }

    public PathHandler getPathHandler() {
        return pathHandler;
    }

    public void setSendDialogHandler(SendDialogHandler handler) {
        sendDialogHandler = handler;
    }

    public SendDialogHandler getSendDialogHandler() {
        return sendDialogHandler;
    }

    public void setIdGenerator(IdGenerator generator) {
        idGenerator = generator;
    }

    public IdGenerator getIdGenerator() {
        return idGenerator;
    }

    public void setPushHandler(PushHandler handler) {
        pushHandler = handler;
    }

    public PushHandler getPushHandler() {
        return pushHandler;
    }

    public void setPackListener(PackListener listener) {
        packListener = listener;
    }

    public PackListener getPackListener() {
        return packListener;
    }

    public BitmapManager getBitmapManager() {
        return bitmapManager;
    }

    public LoadingManager getLoadingManager() {
        return loadingManager;
    }
}
