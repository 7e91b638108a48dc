/*
 * Builds and posts system notifications in three ways: a plain text one posted at once for style
 * 0, a custom-layout one with a downloaded image handed to ThreadUtils.runInBackground, and a push
 * on the "default" channel that opens FlashActivity with a deep link. Each path creates a builder
 * and attaches a PendingIntent. On API 26 and later it makes sure the channel exists, then calls
 * notify with the given id or a random one. The async wrappers call private show methods, and
 * these delegate to display methods that do the work, including the blocking image fetch in
 * getNotificationBitmap. The styled and simple paths log a Noti_Show analytics event; the default
 * path logs nothing.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.wastickerkit.stickerkit.R.id;
import com.bratelio.sticker.moudle.flash.FlashActivity;

import tracking.EventBuilder;
import core.AppContext;
import logging.Logger;
import app.pack.PackActivator;
import app.util.HttpClient;
import app.util.StringUtils;

import events.Analytics;

import java.io.InputStream;

public abstract class NotificationHelper {

    /**
     * Reports the app-wide notification switch from NotificationManagerCompat; it does not look at
     * individual channels.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Returns null below API 26, where channels don't exist. Every caller in this class calls it
     * only inside an SDK_INT >= O check, so that null is never used. Channels made here start at
     * high importance with lights and badges on.
     */
    public static NotificationChannel createChannel(String channelId, String channelName) {
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setShowBadge(true);
        }
        return channel;
    }

    /**
     * Downloads and decodes the image at url. It returns null when the url is empty, the stream
     * can't be opened, decoding fails or anything is thrown, so callers fall back to the launcher
     * icon. The fetch blocks, and it is reached only through the two background paths.
     */
    private static Bitmap getNotificationBitmap(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        Bitmap bitmap = null;
        InputStream input = HttpClient.openStream(url, true);
        if (input == null) {
            return null;
        }

        // try-with-resources closes the stream even when decoding throws; catching Throwable also
        // covers an OutOfMemoryError from a large image.
        try (InputStream stream = input) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Throwable e) {
            Logger.e("NotificationHelper", "getNotificationBitmap: ", e);
        }
        return bitmap;
    }

    public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        return new NotificationCompat.Builder(context, channelId);
    }

    private static void showDefault(
            int style,
            String title,
            String content,
            String imageUrl,
            String targetUrl) {
        displayDefault(style, title, content, imageUrl, targetUrl);
    }

    private static void showStyled(Context context, int style, String title, String content,
                                   String imageUrl, String targetUrl,
                                   String channelId,
                                   int notificationId,
                                   Intent intent,
                                   String channelName) {
        displayStyled(context,
                style,
                title,
                content,
                imageUrl,
                targetUrl,
                channelId,
                notificationId,
                intent,
                channelName);
    }

    /**
     * Entry point for pushes on the default channel: all the work, including the image download,
     * is handed to ThreadUtils.runInBackground.
     */
    static void showDefaultAsync(
            int style,
            String title,
            String content,
            String imageUrl,
            String targetUrl) {
        ThreadUtils.runInBackground(() -> showDefault(style, title, content, imageUrl, targetUrl));
    }

    /**
     * Posts on the fixed "default" channel with the application context; a tap opens
     * FlashActivity, carrying targetUrl as the deep_link extra.
     */
    private static void displayDefault(
            int style,
            String title,
            String content,
            String imageUrl,
            String targetUrl
    ) {
        Context context = AppContext.getContext();

        // A fresh random id per call; if a draw repeats an earlier id, notify replaces that
        // earlier notification.
        int notificationId = RandomUtils.nextInt(0, 1000);
        // FLAG_IMMUTABLE is added from Android 12, where a PendingIntent must declare its
        // mutability or creation fails. Intents that differ only in extras count as the same, so
        // the request code is the notification id, and CANCEL_CURRENT cancels only the
        // PendingIntent of an earlier notification from this path that drew the same id.
        int pendingFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        Intent intent = new Intent(AppContext.getContext(), FlashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("push", true);
        intent.putExtra("deep_link", targetUrl);
        intent.putExtra("key_from_default_push", true);
        // NEW_TASK is needed because the activity is started from outside any activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationCompat.Builder builder = createBuilder(context, "default");
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, intent, pendingFlags);
        builder.setContentIntent(resultPendingIntent);

        // -1 marks "no custom layout". Styles 1 to 3 each pick a layout, and any other value, such
        // as 4, leaves a text-only notification built from the title and content.
        int remoteViewLayout = -1;
        if (style == 1) {
            remoteViewLayout = R.layout.notification_style_1;
        } else if (style == 2) {
            remoteViewLayout = R.layout.notification_style_2;
        } else if (style == 3) {
            remoteViewLayout = R.layout.notification_style_3;
        }
        builder.setSmallIcon(R.drawable.ic_small_icon);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        // One RemoteViews serves as both the collapsed and the expanded view; the image falls back
        // to the launcher icon when getNotificationBitmap returns null.
        if (remoteViewLayout != -1) {
            RemoteViews styleView = new RemoteViews(context.getPackageName(), remoteViewLayout);
            styleView.setTextViewText(id.title, title);
            styleView.setTextViewText(id.content, content);

            Bitmap bitmap = getNotificationBitmap(imageUrl);
            if (bitmap == null) {
                styleView.setImageViewResource(id.image, R.mipmap.ic_launcher);
            } else {
                styleView.setImageViewBitmap(id.image, bitmap);
            }

            builder.setCustomBigContentView(styleView);
            builder.setContent(styleView);
        }
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later, a notification posted to a channel that doesn't exist is not shown,
        // so the channel is created before every notify; creating an existing id again is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = createChannel("default", "default");
            if (PackActivator.isActivated()) {
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            }
            notifyManager.createNotificationChannel(channel);
        }
        Notification noti = builder.build();
        notifyManager.notify(notificationId, noti);
    }

    /**
     * Public entry for custom-layout notifications: the caller's intent, id and channel are used
     * as given, and the work runs through ThreadUtils.runInBackground.
     */
    public static void showStyledAsync(Context context, int style, String title, String content,
                                       String imageUrl, String targetUrl, String channelId,
                                       int notificationId, Intent intent, String channelName) {
        ThreadUtils.runInBackground(() -> showStyled(context, style, title, content, imageUrl, targetUrl,
                channelId, notificationId, intent, channelName));
    }

    /**
     * Builds the custom layout for style 1 or 2; any other style gets only a title and the system
     * chrome, since no content text is set here.
     */
    private static void displayStyled(Context context, int style, String title, String content,
                                      String imageUrl, String targetUrl,
                                      String channelId,
                                      int notificationId,
                                      Intent intent,
                                      String channelName) {
        NotificationCompat.Builder builder = createBuilder(context, channelId);

        int pendingFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, pendingFlags);

        // Style 1 uses the compact message layout, whose button fires the same intent as a tap;
        // only the collapsed view is set.
        if (style == 1) {
            RemoteViews styleView = new RemoteViews(context.getPackageName(), R.layout.notification_message_view);
            styleView.setTextViewText(id.title, title);
            styleView.setTextViewText(id.content, content);

            Bitmap bitmap = getNotificationBitmap(imageUrl);
            if (bitmap == null) {
                styleView.setImageViewResource(id.image, R.mipmap.ic_launcher);
            } else {
                styleView.setImageViewBitmap(id.image, bitmap);
            }

            styleView.setOnClickPendingIntent(R.id.button, resultPendingIntent);
            builder.setContent(styleView);
        } else if (style == 2) {
            // Style 2 uses the big layout for both the collapsed and the expanded view.
            RemoteViews styleView = new RemoteViews(context.getPackageName(), R.layout.notification_message_big_view);
            styleView.setTextViewText(id.title, title);
            styleView.setTextViewText(id.content, content);

            Bitmap bitmap = getNotificationBitmap(imageUrl);
            if (bitmap == null) {
                styleView.setImageViewResource(id.image, R.mipmap.ic_launcher);
            } else {
                styleView.setImageViewBitmap(id.image, bitmap);
            }

            builder.setCustomBigContentView(styleView);
            builder.setContent(styleView);
        }

        // -1 has every bit set, which is the value of Notification.DEFAULT_ALL, so the default
        // sound, vibration and lights all apply; on API 26 and later the channel's settings govern
        // these instead.
        builder.setDefaults(-1);
        builder.setContentTitle(title);

        builder.setContentIntent(resultPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_small_icon);

        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = createChannel(channelId, channelName);
            if (PackActivator.isActivated()) {
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            }
            notifyManager.createNotificationChannel(channel);
        }
        Notification noti = builder.build();
        notifyManager.notify(notificationId, noti);

        // Logged only after notify, with the numeric style as text, for example "2".
        Analytics.logEvent("Noti_Show", EventBuilder.create().put("style", String.valueOf(style)).build());
    }

    /**
     * Posts a text-only notification on the caller's thread; it fetches no image and needs no
     * network access.
     */
    public static void showSimple(Context context,
                                  String title,
                                  String content,
                                  String channelId,
                                  int notificationId,
                                  Intent intent,
                                  String channelName) {

        NotificationCompat.Builder builder = createBuilder(context, channelId);
        builder.setSmallIcon(R.drawable.ic_small_icon);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        // 点击意图
        int pendingFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, pendingFlags);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = createChannel(channelId, channelName);
            if (PackActivator.isActivated()) {
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            }
            notifyManager.createNotificationChannel(channel);
        }
        Notification noti = builder.build();
        notifyManager.notify(notificationId, noti);
        // Simple notifications are logged as style "0", the value that showNotification routes
        // here.
        Analytics.logEvent("Noti_Show", EventBuilder.create().put("style", "0").build());
    }

    /**
     * Style 0 shows a plain notification; any other style builds a custom layout on a background thread.
     */
    public static void showNotification(Context context, int style, String title, String content,
                                        String imageUrl, String targetUrl,
                                        String channelId,
                                        int notificationId,
                                        Intent intent,
                                        String channelName) {
        Logger.log("NotificationHelper", "showNotification: channelId=" + channelId);
        // Any nonzero style, including negative or unknown ones, takes the async path, where
        // styles other than 1 and 2 end up title-only.
        if (style == 0) {
            showSimple(context, title, content, channelId, notificationId, intent, channelName);
        } else {
            showStyledAsync(context, style, title, content, imageUrl, targetUrl,
                    channelId, notificationId, intent, channelName);
        }
    }
}
