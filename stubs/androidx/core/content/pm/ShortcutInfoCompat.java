// Stand-in for androidx.core's ShortcutInfoCompat (not served): a platform ShortcutInfo.
package androidx.core.content.pm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import androidx.core.graphics.drawable.IconCompat;

public class ShortcutInfoCompat {
    final Context mContext;
    final String mId;
    CharSequence mLabel;
    IconCompat mIcon;
    Intent mIntent;
    boolean mIsLongLived;
    boolean mIsConversation;

    ShortcutInfoCompat(Context context, String id) {
        mContext = context;
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public ShortcutInfo toShortcutInfo() {
        // This stub calls setLongLived with no API-level check, unlike the library, which applies
        // it only on versions that have it.
        ShortcutInfo.Builder b = new ShortcutInfo.Builder(mContext, mId).setShortLabel(mLabel).setLongLived(mIsLongLived);
        if (mIcon != null) b.setIcon(mIcon.toIcon(mContext));
        if (mIntent != null) b.setIntent(mIntent);
        if (mIsConversation) b.setCategories(java.util.Collections.singleton(ShortcutInfo.SHORTCUT_CATEGORY_CONVERSATION));
        return b.build();
    }

    public static class Builder {
        private final ShortcutInfoCompat mInfo;

        public Builder(Context context, String id) {
            mInfo = new ShortcutInfoCompat(context, id);
        }

        public Builder setShortLabel(CharSequence shortLabel) {
            mInfo.mLabel = shortLabel;
            return this;
        }

        public Builder setIcon(IconCompat icon) {
            mInfo.mIcon = icon;
            return this;
        }

        public Builder setIntent(Intent intent) {
            mInfo.mIntent = intent;
            return this;
        }

        public Builder setLongLived(boolean longLived) {
            mInfo.mIsLongLived = longLived;
            return this;
        }

        public Builder setIsConversation() {
            mInfo.mIsConversation = true;
            return this;
        }

        public ShortcutInfoCompat build() {
            if (mInfo.mLabel == null || mInfo.mLabel.length() == 0) throw new IllegalArgumentException("Shortcut must have a non-empty label");
            if (mInfo.mIntent == null) throw new IllegalArgumentException("Shortcut must have an intent");
            return mInfo;
        }
    }
}
