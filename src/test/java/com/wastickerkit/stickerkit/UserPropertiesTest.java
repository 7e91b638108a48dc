/*
 * Registers the installed property with PropertyManager against the Robolectric package manager
 * and checks that the analytics user property reads "false". It then installs a fake com.whatsapp
 * package through the shadow package manager, calls update and checks that the property reads
 * "true".
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import app.install.PropertyWaInstalled;
import app.property.PropertyManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * The "WhatsApp installed" user property is reported through Firebase Analytics when it is
 * registered, and reported again by update() once WhatsApp gets installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPropertiesTest {

    @Test
    public void waInstalledPropertyFollowsThePackage() {
        Application app = RuntimeEnvironment.getApplication();
        core.AppContext.init(app);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);

        PropertyManager.register(PropertyWaInstalled.instance);
        // Registration alone reports the current value; with no such package installed it is the
        // string "false".
        assertEquals("false", analytics.getUserProperties().get("property_wa_installed"));

        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        wa.applicationInfo = new ApplicationInfo();
        wa.applicationInfo.packageName = "com.whatsapp";
        // The ApplicationInfo is marked enabled so the installed package is not seen as disabled.
        wa.applicationInfo.enabled = true;
        Shadows.shadowOf(app.getPackageManager()).installPackage(wa);
        // Installing the package does not report by itself; update must be called before the new
        // value shows.
        PropertyWaInstalled.instance.update();
        assertEquals("true", analytics.getUserProperties().get("property_wa_installed"));
    }
}
