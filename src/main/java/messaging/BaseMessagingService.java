package messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;

import app.util.HttpClient;
import logging.Logger;

/**
 * The app's FCM service base: a notification message (FCM's "gcm.n.*" keys) is built here and
 * handed to {@link #onShowNotification} with its image, which posts it; data messages go to
 * onMessageReceived only.
 */
public abstract class BaseMessagingService extends FirebaseMessagingService {

    public void onDeletedMessages() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (!NotificationParams.isNotification(remoteMessage.getData())) {
            return;
        }
        NotificationParams params = new NotificationParams(remoteMessage.getData());
        NotificationFactory.DisplayInfo info = NotificationFactory.create(this, params);
        onShowNotification(params, info, loadImage(params.getString("image")));
    }

    public abstract void onShowNotification(NotificationParams parser, NotificationFactory.DisplayInfo holder, Bitmap image);

    private static Bitmap loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (InputStream in = HttpClient.openStream(url, true)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.e("BaseMessagingService", "image: " + url, e);
            return null;
        }
    }
}
