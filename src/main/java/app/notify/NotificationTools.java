/*
 * Sets the given large icon on the prepared builder, then wraps that same builder with the
 * holder's tag and id in a new DisplayInfo.
 */
package app.notify;

import android.content.Context;
import android.graphics.drawable.Icon;

import androidx.core.app.NotificationCompat;

import messaging.NotificationFactory;
import messaging.NotificationParams;

/** Push style 4: the message's own notification with its large icon. */
public final class NotificationTools {
    private NotificationTools() {
    }

    public static NotificationFactory.DisplayInfo showPushStyleNotification(Context context, NotificationParams params,
            NotificationFactory.DisplayInfo holder, Icon largeIcon) {
        NotificationCompat.Builder builder = holder.builder;
        // The builder is changed in place, so the holder sees the icon too; a null icon leaves any
        // earlier large icon as it was.
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        return new NotificationFactory.DisplayInfo(builder, holder.tag, holder.id);
    }
}
