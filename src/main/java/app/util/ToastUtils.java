package app.util;

import android.content.Context;
import android.widget.Toast;

import com.calrolin.common.utils.ThreadUtils;

import core.AppContext;
import service.ServiceLocator;
import settings.ToastSettings;

/**
 * Toast 工具类
 */
public abstract class ToastUtils {
    private static android.widget.Toast lastToast;

    /**
     * Passes disableDisplay=true, so this is the only entry point that obeys the user's toast
     * setting. All other paths always show the toast.
     */
    public static void showToast(String msg){
        postToast(AppContext.getContext(), msg, android.widget.Toast.LENGTH_LONG, true);
    }

    /**
     * 在主线程显示 Toast
     */
    private static void runToast(Context context, String msg, int length, boolean disableDisplay){
        showToastInternal(context, msg, length, disableDisplay);
    }

    /**
     * 显示长 Toast
     */
    public static void showLongToastRes(Context context, int strId){
        showLongToast(context, AppContext.getContext().getString(strId));
    }

    /**
     * 显示长 Toast
     */
    public static void showLongToast(Context context, String msg){
        showToastFor(context, msg, android.widget.Toast.LENGTH_LONG);
    }

    /**
     * 显示短 Toast
     */
    public static void showShortToastRes(Context context, int strId){
        showShortToast(context, AppContext.getContext().getString(strId));
    }

    /**
     * 显示短 Toast
     */
    public static void showShortToast(Context context, String msg){
        showToastFor(context, msg, android.widget.Toast.LENGTH_SHORT);
    }

    /**
     * 显示 Toast
     */
    public static void showToastFor(Context context, String msg, int length){
        postToast(context, msg, length, false);
    }

    /**
     * 在主线程异步显示 Toast
     */
    public static void postToast(Context context, String msg, int length, boolean disableDisplay){
        // Every public path ends here, so lastToast is only read and written on the main thread.
        ThreadUtils.runOnMainThread(()-> runToast(context, msg, length, disableDisplay));
    }

    /**
     * 显示 Toast
     */
    private static void showToastInternal(Context context, String msg, int length, boolean disableDisplay){
        // When disableDisplay is false the setting is never consulted.
        if(disableDisplay && !ServiceLocator.get(ToastSettings.class).isToastEnabled()){
            return;
        }
        // The context argument is ignored and the application context is always used.
        Context mContext = AppContext.getContext();
        try {
            android.widget.Toast toast = lastToast;
            if (toast != null) {
                // Cancelling the previous toast keeps at most one on screen instead of queueing
                // them.
                toast.cancel();
            }
            lastToast = android.widget.Toast.makeText(mContext, msg, length);
            lastToast.show();
        }catch (Exception e){
            // The fallback toast is not stored in lastToast, so a later call cannot cancel it.
            android.widget.Toast toastDefault = android.widget.Toast.makeText(AppContext.getContext(), msg, length);
            toastDefault.show();
        }
    }
}
