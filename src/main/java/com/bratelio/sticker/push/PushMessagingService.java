/*
 * Receives Firebase data messages and routes each one by its keys. A message with type 0 is
 * dropped. A message with pushType goes to UserNotificationMessager. A message with both
 * notification and intent JSON becomes a FlashActivity launch intent shown through
 * NotificationHelper. The onShowNotification override picks a presentation from the "style"
 * parameter and posts the notification. It then calls handleOngoingCancel, which schedules removal
 * of a pinned notification and marks a push as sent.
 */
package com.bratelio.sticker.push;

import messaging.BaseMessagingService;
import messaging.NotificationFactory;
import messaging.NotificationParams;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.calrolin.common.utils.RandomUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.message.function.UserNotificationMessager;

import app.notify.NotificationTools;
import app.notification.NotificationHelper;
import app.notification.PushChecker;
import app.notify2.OngoingNotifier;

import java.util.Iterator;
import java.util.Map;

import events.Analytics;

import org.json.JSONObject;

import logging.Logger;

import core.AppContext;

public class PushMessagingService extends BaseMessagingService {


    @Override
    public void onCreate() {
        super.onCreate();

        Logger.d("PushMessagingService", "onCreate");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.d("PushMessagingService", "onNewToken");
    }

    @Override
    public void onDeletedMessages() {
        Logger.d("PushMessagingService", "onDeletedMessages: ");
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Every Throwable is caught and logged, including a NumberFormatException from a
        // non-numeric type, so a malformed message never escapes the callback.
        try {
            Logger.d("PushMessagingService", "onMessageReceived: " + remoteMessage.getData());
            Map<String, String> params = remoteMessage.getData();
            if (params.isEmpty()) {
                return;
            }

            // Only an explicit type of 0 stops processing. A missing type or any other number
            // falls through to routing, while a value like "abc" throws and is logged.
            if (params.containsKey("type")) {
                int type = Integer.parseInt(params.get("type"));
                if (type == 0) {
                    return;
                }
            }

            // pushType takes precedence, so a message carrying both pushType and notification goes
            // only to UserNotificationMessager.
            if (params.containsKey("pushType")) {
                UserNotificationMessager.onMessage(params);
            } else {
                // Both keys are required because parseNotification parses each of them as JSON.
                if (params.containsKey("notification") && params.containsKey("intent")) {
                    // 推送通知参数
                    parseNotification(params);
                }
            }

        } catch (Throwable e) {
            Logger.e("PushMessagingService", "onMessageReceived: ", e);
        }

    }

    @Override
    public void onShowNotification(NotificationParams parser, NotificationFactory.DisplayInfo holder, Bitmap image) {

        Logger.d("PushMessagingService", "onShowNotification");

        // A missing style becomes 0, which getStyleLayout maps to -1, so the builder is posted
        // without custom views.
        Integer style = parser.getInteger("style");
        if (style == null) {
            style = 0;
        }
        Icon largeIcon = loadLargeIcon(parser);
        int styleLayout = getStyleLayout(style);

        // Style 4 posts the holder returned by NotificationTools instead of the one passed in, and
        // returns early to skip the custom-layout path.
        if (style == 4) {
            NotificationFactory.DisplayInfo newHolder = NotificationTools.showPushStyleNotification(PushMessagingService.this, parser, holder, largeIcon);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification notification = newHolder.builder.build();
            notificationManager.notify(newHolder.tag, newHolder.id, notification);
            handleOngoingCancel(newHolder.builder, notification);

            return;
        }

        // Custom layouts apply only to styles 1 to 3, and only when an image arrived. Without an
        // image, the plain builder is posted.
        if (styleLayout != -1) {
            if (image != null) {
                // If building the custom views throws, the exception is swallowed and the
                // notification is still posted with whatever builder changes were made before the
                // failure.
                try {
                    // Builds once only to read the title and text already on the builder, which
                    // then fill both the expanded and the collapsed view.
                    Notification notification = holder.builder.build();
                    RemoteViews expanded = new RemoteViews(getPackageName(), styleLayout);

                    expanded.setTextViewText(com.appsflyer.R.id.title, NotificationCompat.getContentTitle(notification));
                    expanded.setTextViewText(com.appsflyer.R.id.content, NotificationCompat.getContentText(notification));
                    expanded.setImageViewBitmap(com.appsflyer.R.id.image, image);

                    RemoteViews normal_icon_title = new RemoteViews(getPackageName(), R.layout.notification_style_small);
                    normal_icon_title.setTextViewText(com.appsflyer.R.id.title, NotificationCompat.getContentTitle(notification));
                    normal_icon_title.setTextViewText(com.appsflyer.R.id.content, NotificationCompat.getContentText(notification));
                    normal_icon_title.setImageViewBitmap(com.appsflyer.R.id.image, image);

                    // 自定义通知布局
                    holder.builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                    // largeIcon is null when no "large_icon" name was given or it could not be
                    // loaded.
                    holder.builder.setLargeIcon(largeIcon);
                    holder.builder.setCustomContentView(normal_icon_title);
                    holder.builder.setCustomBigContentView(expanded);

                } catch (Exception ignored) {
                }
            }
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        holder.builder.getExtras().getInt("pushTaskId");
        Notification notification = holder.builder.build();
        // The notification is posted under the holder's tag and id, so a later post with the same
        // pair replaces it.
        notificationManager.notify(holder.tag, holder.id, notification);
        handleOngoingCancel(holder.builder, notification);

    }

    /**
     * 通知样式布局 ID
     */
    private int getStyleLayout(int style) {
        // Maps styles 1, 2 and 3 to their expanded layouts. Any other value, including 0 and 4,
        // yields -1.
        switch (style) {
            case 1:
                return R.layout.notification_style_1;
            case 2:
                return R.layout.notification_style_2;
            case 3:
                return R.layout.notification_style_3;
        }
        return -1;
    }

    /**
     * 加载大图标
     */
    private Icon loadLargeIcon(NotificationParams parser) {
        if (parser == null) {
            return null;
        }

        String largeIconName = parser.getString("large_icon");
        if (TextUtils.isEmpty(largeIconName)) {
            return null;
        }

        try {
            // 加载图标
            int largeIconResId = AppContext.getContext().getResources().getIdentifier(largeIconName, "drawable",
                    AppContext.getContext().getPackageName());
            Icon result = Icon.createWithResource(AppContext.getContext(), largeIconResId);

            // 检测是否加载成功
            Drawable drawable = result.loadDrawable(AppContext.getContext());
            if (drawable == null) {
                return null;
            }

            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    private void handleOngoingCancel(NotificationCompat.Builder builder, Notification notification) {
        // 钉选通知自动取消时间计算
        try {
            // The -1 defaults mark extras that are absent. Scheduling happens only when pushTaskId
            // is present, and ongoingCancelTime is passed through even if it is still -1.
            int pushTaskId = builder.getExtras().getInt("pushTaskId", -1);
            long ongoingCancelTime = builder.getExtras().getLong("ongoingCancelTime", -1);
            Logger.d("PushMessagingService", "pushTaskId = " + pushTaskId);
            if (pushTaskId != -1) {
                OngoingNotifier.INSTANCE.scheduleClearOngoing(pushTaskId, ongoingCancelTime);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Runs after the try block, so it runs whether or not a task id existed or scheduling
        // failed.
        PushChecker.INSTANCE.markSent();
    }

    private void parseNotification(Map<String, String> map) {
        try {
            JSONObject notification = new JSONObject(map.get("notification"));
            // The title and body both fall back to the app name when their keys are absent, and
            // the channel falls back to "default".
            String title = notification.optString("title", getString(R.string.app_name));
            String content = notification.optString("body", getString(R.string.app_name));
            String icon = notification.optString("icon");
            String bigIcon = notification.optString("image");
            String channel = notification.optString("channel", "default");
            int style = notification.optInt("style", 0);
            // A random id drawn from 0 to 1000 keeps most separate pushes from replacing each
            // other. Two pushes that get the same id replace one another.
            int notificationId = RandomUtils.nextInt(0, 1000);

            Intent intent = new Intent(this, FlashActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            // "push" is set before the copied keys, so an intent key named "push" overwrites it
            // with a string value.
            intent.putExtra("push", true);
            JSONObject jsonIntent = new JSONObject(map.get("intent"));
            Iterator<String> keys = jsonIntent.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString stores each value as a string, so a JSON number such as 5 arrives as
                // the extra "5".
                intent.putExtra(key, jsonIntent.getString(key));
            }

            // The event is logged and the push marked sent before display, so both happen even if
            // showNotification then fails.
            Analytics.logEvent("Noti_Recv");
            PushChecker.INSTANCE.markSent();

            NotificationHelper.showNotification(this, style, title, content,
                    icon, bigIcon, channel, notificationId, intent, "firebase");

        } catch (Throwable e) {
            Logger.e("PushMessagingService", "parseNotification: ", e);
        }
    }

}
