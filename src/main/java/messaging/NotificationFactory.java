package messaging;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.wastickerkit.stickerkit.R;

import java.util.Map;

/** Builds the notification of an FCM notification message, as FCM would show it. */
public final class NotificationFactory {
    private NotificationFactory() {
    }

    /** The builder of a notification and the tag and id it is posted under. */
    public static final class DisplayInfo {
        public final NotificationCompat.Builder builder;
        public final String tag;
        public final int id;

        public DisplayInfo(NotificationCompat.Builder builder, String tag, int id) {
            this.builder = builder;
            this.tag = tag;
            this.id = id;
        }
    }

    /**
     * Title and body from the message, the app's launcher screen (with the message's data as
     * extras) on tap; "pushTaskId" and "ongoingCancelTime" go into the builder's extras.
     */
    public static DisplayInfo create(Context context, NotificationParams params) {
        String channel = params.getString("android_channel_id");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                TextUtils.isEmpty(channel) ? "default" : channel)
                .setSmallIcon(R.drawable.ic_small_icon)
                .setContentTitle(params.getString("title"))
                .setContentText(params.getString("body"))
                .setAutoCancel(true);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            for (Map.Entry<String, String> entry : params.getData().entrySet()) {
                if (!entry.getKey().startsWith("gcm.")) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
            int flags = PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, flags));
        }
        Integer pushTaskId = params.getInteger("pushTaskId");
        if (pushTaskId != null) {
            builder.getExtras().putInt("pushTaskId", pushTaskId);
            builder.setOngoing(true);
            String cancelTime = params.getString("ongoingCancelTime");
            if (!TextUtils.isEmpty(cancelTime)) {
                builder.getExtras().putLong("ongoingCancelTime", Long.parseLong(cancelTime.trim()));
            }
        }
        String tag = params.getString("tag");
        return new DisplayInfo(builder, TextUtils.isEmpty(tag) ? "FCM-Notification:" + SystemClock.uptimeMillis() : tag, 0);
    }
}
