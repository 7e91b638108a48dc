// Stand-in for androidx.core's NotificationCompat (not served): a builder over the platform Notification.Builder
// with the styles, actions and readers the app uses.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;

/**
 * This stub builds everything on a platform Notification.Builder created with a channel id, so it
 * needs API 26 or later, unlike the library, which adapts to each API level; styles and actions
 * are turned into platform objects.
 */
public class NotificationCompat {
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_LOW = -1;
    public static final int PRIORITY_MIN = -2;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MAX = 2;
    public static final int DEFAULT_ALL = ~0;
    public static final String EXTRA_TITLE = Notification.EXTRA_TITLE;
    public static final String EXTRA_TEXT = Notification.EXTRA_TEXT;

    public static CharSequence getContentTitle(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    public static CharSequence getContentText(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    public static class Builder {
        private final Context mContext;
        private final Notification.Builder mBuilder;
        private final Bundle mExtras = new Bundle();
        private Style mStyle;

        public Builder(Context context, String channelId) {
            mContext = context;
            mBuilder = new Notification.Builder(context, channelId);
            mBuilder.setShowWhen(true);
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        public Builder setLargeIcon(android.graphics.drawable.Icon icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            mBuilder.setOngoing(ongoing);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) {
            mBuilder.setPriority(priority);
            return this;
        }

        public Builder setWhen(long when) {
            mBuilder.setWhen(when);
            return this;
        }

        public Builder setContent(RemoteViews views) {
            mBuilder.setCustomContentView(views);
            return this;
        }

        public Builder setCustomContentView(RemoteViews views) {
            mBuilder.setCustomContentView(views);
            return this;
        }

        public Builder setCustomBigContentView(RemoteViews views) {
            mBuilder.setCustomBigContentView(views);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setDefaults(int defaults) {
            mBuilder.setDefaults(defaults);
            return this;
        }

        public Builder setColor(int argb) {
            mBuilder.setColor(argb);
            return this;
        }

        public Builder setStyle(Style style) {
            mStyle = style;
            return this;
        }

        public Builder setShortcutInfo(ShortcutInfoCompat shortcutInfo) {
            if (shortcutInfo != null) mBuilder.setShortcutId(shortcutInfo.getId());
            return this;
        }

        public Builder addAction(Action action) {
            mBuilder.addAction(action.toPlatformAction(mContext));
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            return addAction(new Action(icon == 0 ? null : IconCompat.createWithResource(mContext, icon), title, intent));
        }

        public Bundle getExtras() {
            return mExtras;
        }

        public Notification build() {
            if (mStyle != null) mBuilder.setStyle(mStyle.toPlatformStyle(mContext));
            mBuilder.setExtras(new Bundle(mExtras));
            return mBuilder.build();
        }
    }

    public abstract static class Style {
        abstract Notification.Style toPlatformStyle(Context context);
    }

    public static class DecoratedCustomViewStyle extends Style {
        public DecoratedCustomViewStyle() {
        }

        @Override
        Notification.Style toPlatformStyle(Context context) {
            return new Notification.DecoratedCustomViewStyle();
        }
    }

    public static class MessagingStyle extends Style {
        private final Person mUser;
        private final ArrayList<Message> mMessages = new ArrayList<>();

        public MessagingStyle(Person user) {
            mUser = user;
        }

        public MessagingStyle addMessage(Message message) {
            if (message != null) mMessages.add(message);
            return this;
        }

        @Override
        Notification.Style toPlatformStyle(Context context) {
            Notification.MessagingStyle style = new Notification.MessagingStyle(mUser.toAndroidPerson());
            for (Message m : mMessages) style.addMessage(m.toPlatformMessage());
            return style;
        }

        public static final class Message {
            private final CharSequence mText;
            private final long mTimestamp;
            private final Person mPerson;
            private String mDataMimeType;
            private Uri mDataUri;

            public Message(CharSequence text, long timestamp, Person person) {
                mText = text;
                mTimestamp = timestamp;
                mPerson = person;
            }

            public Message setData(String dataMimeType, Uri dataUri) {
                mDataMimeType = dataMimeType;
                mDataUri = dataUri;
                return this;
            }

            Notification.MessagingStyle.Message toPlatformMessage() {
                Notification.MessagingStyle.Message m = new Notification.MessagingStyle.Message(mText, mTimestamp,
                        mPerson == null ? null : mPerson.toAndroidPerson());
                if (mDataMimeType != null) m.setData(mDataMimeType, mDataUri);
                return m;
            }
        }
    }

    public static class Action {
        final IconCompat mIcon;
        final CharSequence mTitle;
        final PendingIntent mIntent;

        /**
         * This constructor is package-private in this stub, unlike the library's public Action
         * constructors, so code outside this package must go through Action.Builder.
         */
        Action(IconCompat icon, CharSequence title, PendingIntent intent) {
            mIcon = icon;
            mTitle = title;
            mIntent = intent;
        }

        Notification.Action toPlatformAction(Context context) {
            return new Notification.Action.Builder(mIcon == null ? null : mIcon.toIcon(context), mTitle, mIntent).build();
        }

        public static final class Builder {
            private final IconCompat mIcon;
            private final CharSequence mTitle;
            private final PendingIntent mIntent;

            public Builder(IconCompat icon, CharSequence title, PendingIntent intent) {
                mIcon = icon;
                mTitle = title;
                mIntent = intent;
            }

            public Action build() {
                return new Action(mIcon, mTitle, mIntent);
            }
        }
    }
}
