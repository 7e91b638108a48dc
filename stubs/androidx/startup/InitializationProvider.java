// Stand-in for androidx.startup's InitializationProvider (not served): at process start it initializes, through
// AppInitializer, each Initializer that its manifest entry names in a <meta-data android:value="androidx.startup">.
package androidx.startup;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class InitializationProvider extends ContentProvider {

    @Override
    @SuppressWarnings("unchecked")
    public boolean onCreate() {
        Context context = getContext();
        try {
            Bundle metadata = context.getPackageManager().getProviderInfo(
                    new ComponentName(context, InitializationProvider.class), PackageManager.GET_META_DATA).metaData;
            if (metadata != null) {
                for (String key : metadata.keySet()) {
                    // The library also checks that the named class implements Initializer and
                    // skips it otherwise. Here the class is cast without that check, so a
                    // non-Initializer entry fails with a ClassCastException.
                    if ("androidx.startup".equals(metadata.getString(key))) {
                        AppInitializer.getInstance(context).initializeComponent(
                                (Class<? extends Initializer>) Class.forName(key));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // The library throws its own StartupException here rather than an
            // IllegalStateException.
            throw new IllegalStateException("androidx.startup: " + e.getMessage(), e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public String getType(Uri uri) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }
}
