package addwa;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Random;

import app.notification.NotificationHelper;
import core.AppContext;

/**
 * Posts a push that the editor library asks for (AppContainer's push handler): a notification with
 * its title and message in its channel; a tap opens the app at its launcher, marked as a push.
 */
public final class PushNotifier {

    private PushNotifier() {
    }

    public static void show(String topImage, String title, String iconUrl, boolean important, String message,
                            String publicId, String channelId, List<String> images, boolean autoCancel) {
        Context context = AppContext.get();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("push", true);
        NotificationHelper.showSimple(context, title, message, channelId, new Random().nextInt(1000), intent, channelId);
    }
}
