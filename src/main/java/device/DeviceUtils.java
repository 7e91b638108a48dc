package device;

import android.content.Context;
import android.text.TextUtils;

import app.util.WhatsAppUtils;

/** Whether this device can add stickers to WhatsApp (a WhatsApp app is installed). */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** A WhatsApp app (consumer, business or GB) is installed. */
    public static boolean isAppInstalled(Context context) {
        return context != null && !TextUtils.isEmpty(WhatsAppUtils.getWhatsAppPackageName(context));
    }

    public static boolean isSupported(Context context) {
        return isAppInstalled(context);
    }

    /** True when the device can't add to WhatsApp (no WhatsApp app installed). */
    public static boolean check(Context context) {
        return !isAppInstalled(context);
    }
}
