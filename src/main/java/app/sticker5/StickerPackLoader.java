/*
 * Runs the sticker pack upload, download and edit flows as SingleCompat sources and turns their
 * outcomes into listener callbacks. Login and the WhatsApp editor finish outside this class, so
 * their emitters are kept in static fields until onLoginResult or onEditorResult completes them.
 * Upload zips a login source with an export source, and download zips a constant true with a
 * download source. The error handlers map AdTimeoutException to permission denied,
 * AdConfigException to upload or download failure, and anything else to onError.
 */
package app.sticker5;

import android.annotation.SuppressLint;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import app.ads.error.AdConfigException;
import app.ads.error.AdLoadException;
import app.ads.error.AdTimeoutException;
import app.ads.error.CodedException;

import app.sticker6.WhatsAppHelper;

import app.ugc.PackListener;
import app.ugc.UgcPackHelper;

import logging.Logger;

import app.rx.SingleCompat;
import io.reactivex.rxjava3.core.ObservableEmitter;

/**
 * 表情包加载过程：取各种对象
 */
public abstract class StickerPackLoader {
    /**
     * Holds at most one waiting login and one waiting edit. Each is set to null once its result
     * method has finished it.
     */
    private static ObservableEmitter pendingLogin;
    private static ObservableEmitter pendingLoad;
    /**
     * Set together with pendingLoad. onEditorResult does nothing unless both are set.
     */
    private static StickerPack pendingPack;

    private static SingleCompat buildLocalPackSource(StickerPack sticker, boolean isAdmin) {
        return SingleCompat.create(emitter -> fetchLocalPack(sticker, isAdmin, emitter));
    }

    @SuppressLint("CheckResult")
    public static void loadPack(final FragmentActivity activity, final StickerPack stickerPack, final boolean useAdmin, boolean forceLogin, final PackListener.UploadListener listener) {
        // onLoaded runs before the null check, so a null pack gets onLoaded followed by onError.
        listener.onLoaded(stickerPack);

        if (null == stickerPack) {
            listener.onError(stickerPack, new NullPointerException("sticker must be not null"));
            return;
        }

        // The zipped result goes to handleLocalResult and any error goes to handleLocalError. Both
        // inspect the type of the value they receive.
        SingleCompat.zip(
                buildLoginSource(activity, useAdmin, forceLogin),//登录
                buildLocalPackSource(stickerPack, useAdmin)
        )
                .subscribe(o -> handleLocalResult(listener, stickerPack, o),
                        o -> handleLocalError(listener, stickerPack, o));
    }

    private static SingleCompat buildOnlinePackSource(OnlineStickerPack pack, PackListener.DownloadListener listener) {
        return SingleCompat.create(emitter -> fetchOnlinePack(pack, listener, emitter));
    }

    @SuppressLint("CheckResult")
    public static void loadOnlinePack(final FragmentActivity activity, final OnlineStickerPack onlinePack, final PackListener.DownloadListener listener) {
        listener.onLoaded(onlinePack);

        if (null == onlinePack) {
            listener.onError(onlinePack, new NullPointerException("online sticker must be not null"));
            return;
        }

        // Where upload zips a login source, download zips a constant true, so no login dialog is
        // shown for a download.
        SingleCompat
                .zip(
                        SingleCompat.just(true),
                        buildOnlinePackSource(onlinePack, listener))
                .subscribe(o -> handleOnlineResult(listener, onlinePack, o),
                        o -> handleOnlineError(listener, onlinePack, o));
    }

    @SuppressLint("CheckResult")
    public static void editStickerPack(final FragmentActivity activity, final StickerPack pack, final PackListener.ResultCallback callback) {
        SingleCompat.create(emitter -> startEditor(activity, pack, emitter))
                .subscribe(o -> onEditSuccess(callback, o),
                        o -> onEditError(callback, o));
    }

    private static void fetchOnlinePack(OnlineStickerPack stickerPack, PackListener.DownloadListener listener, ObservableEmitter emitter) {
        UgcPackHelper.downloadPack(stickerPack, new OnlinePackCallback(emitter, listener, stickerPack));
    }

    private static void fetchLocalPack(StickerPack pack, boolean isAdmin, ObservableEmitter emitter) {
        UgcPackHelper.exportPackAsync(pack, isAdmin, new LocalPackCallback(emitter));
    }

    private static void handleOnlineResult(PackListener.DownloadListener listener, OnlineStickerPack stickerPack, Object arg) throws AdTimeoutException {
        // A false Boolean becomes AdTimeoutException, the type that the error handlers map to
        // onPermissionDenied.
        if (arg instanceof Boolean) {
            boolean b = (Boolean) arg;
            if (false == b) {
                throw new AdTimeoutException();
            }
        }

        if (arg instanceof StickerPack) {
            StickerPack pack = (StickerPack) arg;
            if (null != listener) {
                listener.onDownloadSuccess(stickerPack, pack);
            }
        }
    }

    private static void handleOnlineError(PackListener.DownloadListener listener, OnlineStickerPack stickerPack, Object error) {
        if (null == listener) {
            return;
        }
        // Exceptions thrown by the listener are caught and logged here. The upload error handler
        // has no such guard.
        try {
            if (error instanceof AdTimeoutException) {
                listener.onPermissionDenied(stickerPack);
            } else if (error instanceof AdConfigException) {
                listener.onDownloadFailed(stickerPack);
            } else {
                listener.onError(stickerPack, (Throwable) error);
            }
        } catch (Exception e) {
            Logger.error("ObservableHelper", e);
        }

    }

    private static void handleLocalResult(PackListener.UploadListener listener, StickerPack stickerPack, Object arg) throws AdTimeoutException {

        if (arg instanceof Boolean) {
            boolean b = (Boolean) arg;
            if (false == b) {
                throw new AdTimeoutException();
            }
        }

        if (arg instanceof OnlineStickerPack) {
            OnlineStickerPack pack = (OnlineStickerPack) arg;
            if (null != listener) {
                listener.onUploadSuccess(stickerPack, pack);
            }
        }
    }

    private static void handleLocalError(PackListener.UploadListener listener, StickerPack stickerPack, Object error) {
        if (null == listener) {
            return;
        }

        if (error instanceof AdTimeoutException) {
            listener.onPermissionDenied(stickerPack);
        } else if (error instanceof AdConfigException) {
            listener.onUploadFailed(stickerPack);
        } else {
            listener.onError(stickerPack, (Throwable) error);
        }
    }

    private static SingleCompat buildLoginSource(FragmentActivity activity, boolean useAdmin, boolean forceLogin) {
        return SingleCompat.create(e -> requireLogin(useAdmin, activity, e));
    }

    public static void onLoginResult(boolean login) {
        if (null == pendingLogin) {
            return;
        }

        // A successful login emits the current user and completes, and a failed login ends the
        // source with an error. Clearing the field afterwards makes any later result without a new
        // request a no-op.
        if (login) {
            pendingLogin.onNext(UserCenter.getInstance().getCurrentUser());
            pendingLogin.onComplete();
        } else {
            pendingLogin.onError(new Exception("login failed"));
        }
        pendingLogin = null;
    }

    public static void onEditorResult(int resultCode) {
        if (null == pendingLoad || null == pendingPack) {
            return;
        }

        // 3000 emits the pair of the code and the pack, which onEditSuccess turns into
        // callback.onSuccess. 3001 errors with AdLoadException, which becomes callback.onStart.
        // Any other code, for example 5, errors with CodedException(2), which becomes
        // onResultError(2, "1111").
        if (3000 == resultCode) {
            pendingLoad.onNext(new Pair<>(resultCode, pendingPack));
            pendingLoad.onComplete();
        } else if (3001 == resultCode) {
            pendingLoad.onError(new AdLoadException());
        } else {
            pendingLoad.onError(new CodedException(2));
        }
        pendingLoad = null;
        pendingPack = null;
    }

    private static void startEditor(final FragmentActivity activity, StickerPack pack, ObservableEmitter e) {
        // The emitter is kept only when the editor was launched. Otherwise the edit fails at once
        // with code 1.
        if (WhatsAppHelper.addStickerPackToWhatsApp(activity, pack, "editor")) {
            pendingLoad = e;
            pendingPack = pack;
        } else {
            e.onError(new CodedException(1));
        }
    }

    private static void onEditSuccess(PackListener.ResultCallback callback, Object o) {
        callback.onSuccess();
    }

    private static void onEditError(PackListener.ResultCallback callback, Object error) {
        // Errors of any other type reach none of the callback's methods.
        if (error instanceof CodedException) {
            int errorCode = ((CodedException) error).getCode();
            callback.onResultError(errorCode, "1111");
        } else if (error instanceof AdLoadException) {
            callback.onStart();
        }
    }


    private static void requireLogin(boolean useAdmin, FragmentActivity context, ObservableEmitter e) {
        // Admin mode emits the current user without checking the login state.
        if (useAdmin) {
            e.onNext(UserCenter.getInstance().getCurrentUser());
            e.onComplete();
            return;
        }

        // Any state other than NOT_LOGIN counts as logged in. Otherwise the emitter waits in
        // pendingLogin until onLoginResult is called.
        if (UserCenter.getInstance().getLoginState() != UserCenter.LoginState.NOT_LOGIN) {
            e.onNext(UserCenter.getInstance().getCurrentUser());
            e.onComplete();
        } else {
            pendingLogin = e;
            UserCenter.showLoginDialog(context.getSupportFragmentManager(), 3, "Unknown", null);
        }
    }
}
