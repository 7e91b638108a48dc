// Stand-in for androidx.core's Person (not served): a platform Person.
package androidx.core.app;

import androidx.core.graphics.drawable.IconCompat;

/**
 * This stub holds only a name, icon, key and importance flag, unlike the library's Person, which
 * also carries a URI and a bot flag to the platform Person.
 */
public class Person {
    final CharSequence mName;
    final IconCompat mIcon;
    final String mKey;
    final boolean mIsImportant;

    Person(Builder builder) {
        mName = builder.mName;
        mIcon = builder.mIcon;
        mKey = builder.mKey;
        mIsImportant = builder.mIsImportant;
    }

    public CharSequence getName() {
        return mName;
    }

    public android.app.Person toAndroidPerson() {
        return new android.app.Person.Builder().setName(mName)
                .setIcon(mIcon != null ? mIcon.toIcon() : null)
                .setKey(mKey).setImportant(mIsImportant).build();
    }

    public static class Builder {
        CharSequence mName;
        IconCompat mIcon;
        String mKey;
        boolean mIsImportant;

        public Builder() {
        }

        public Builder setName(CharSequence name) {
            mName = name;
            return this;
        }

        public Builder setIcon(IconCompat icon) {
            mIcon = icon;
            return this;
        }

        public Builder setKey(String key) {
            mKey = key;
            return this;
        }

        public Builder setImportant(boolean important) {
            mIsImportant = important;
            return this;
        }

        public Person build() {
            return new Person(this);
        }
    }
}
