/*
 * Checks the provider that other apps of the family query by content URI. The first test sets up
 * the state by hand on a plain Application: the app context, an AppConfig whose getPackageName
 * answers the app's package name, a remote-config default and a Prefs value. It then reads each
 * path through the resolver. The second test runs under MainApplication and checks that the
 * manifest declares the provider as exported.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import com.bratelio.appfamily.AppFamilyContentProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import config.AppConfig;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import prefs.Prefs;
import service.ServiceLocator;

/**
 * A sibling app queries the app-family provider for a remote-config value (a default,
 * answered by the remote-config stand-in), the notification state and a lite-cache value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppFamilyProviderTest {
    /**
     * Must match both the authority passed to setupContentProvider and the manifest entry that the
     * second test resolves through the package manager.
     */
    private static final String AUTHORITY = "com.wastickerkit.stickerkit.appfamilycontentprovider";

    @Test
    public void siblingAppReadsRemoteConfigNotificationStateAndLiteCache() {
        Application app = RuntimeEnvironment.getApplication();
        // The plain Application used here does not set the global context the way MainApplication
        // does, so the test sets it before any Prefs or provider call.
        core.AppContext.init(app);
        // the host settings (StickerPackHost, registered by MainApplication, is not in the build yet):
        // the provider asks only applicationId(), which reads getPackageName()
        ServiceLocator.register(AppConfig.class, PackTestConfig.service(AppConfig.class, Map.of("getPackageName", app.getPackageName())));
        String expected = "{\"title\":\"Try our new app\",\"version\":2}";
        // Only a default is set, so the provider's answer for this key can come only from the
        // defaults layer.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("diversion_app", expected));
        Prefs.getInstance().putString("last_tab", "packs");
        Robolectric.setupContentProvider(AppFamilyContentProvider.class, AUTHORITY);

        assertEquals(expected, readOne("remoteconfig/diversion_app"));
        // A missing key still yields one row, holding an empty string rather than null; readOne
        // would fail if there were no row.
        assertEquals("", readOne("remoteconfig/no_such_key"));
        assertEquals("packs", readOne("litecache/last_tab"));
        assertEquals("", readOne("litecache/none"));
        // The notification path takes no key; its first column is read as an int and expected to
        // be 1 in this fresh test state.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/notification"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    @Config(application = com.bratelio.sticker.MainApplication.class)
    public void providerIsOpenToSiblingApps() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = app.getPackageManager().resolveContentProvider(AUTHORITY, 0);
        assertEquals(AppFamilyContentProvider.class.getName(), info.name);
        // Exported is what lets a resolver in another package reach this provider at all.
        assertTrue(info.exported);
        Prefs.getInstance().putString("last_tab", "stickers");
        assertEquals("stickers", readOne("litecache/last_tab"));
    }

    /**
     * Asserts that the query returned at least one row and returns column 0 of the first row as a
     * string; the cursor is closed by try-with-resources.
     */
    private static String readOne(String path) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://" + AUTHORITY + "/" + path), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }
}
