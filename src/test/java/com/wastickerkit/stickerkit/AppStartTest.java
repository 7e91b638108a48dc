/*
 * Checks that, with no application override in the config, Robolectric starts the manifest's
 * MainApplication. That application sets the global AppContext and registers StickerPackHost,
 * MakerShareProvider and DefaultMediaBridge with ServiceLocator under AppConfig, ShareRouter and
 * MediaBridge.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import service.ServiceLocator;
import ads.pack.StickerPackHost;
import app.valberex.MakerShareProvider;
import bridge.DefaultMediaBridge;
import bridge.MediaBridge;
import com.bratelio.sticker.MainApplication;
import config.AppConfig;
import router.ShareRouter;

/** The manifest's application starts and registers the app's services under the types their users ask for. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainApplicationRegistersItsServices() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MainApplication.class, app.getClass());
        assertSame(app, core.AppContext.get());
        // Exact class equality, not instanceof, so a subclass or any other implementation
        // registered under the interface fails.
        assertEquals(StickerPackHost.class, ServiceLocator.get(AppConfig.class).getClass());
        assertEquals(MakerShareProvider.class, ServiceLocator.get(ShareRouter.class).getClass());
        assertEquals(DefaultMediaBridge.class, ServiceLocator.get(MediaBridge.class).getClass());
    }
}
