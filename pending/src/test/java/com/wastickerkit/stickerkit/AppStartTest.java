package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import service.ServiceLocator;

/** A1: the manifest's application starts and registers the app's services under the types their users ask for. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void joined() {
        Joined.assumeIn("com.bratelio.sticker.MainApplication");
    }

    @Test
    public void mainApplicationRegistersItsServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.bratelio.sticker.MainApplication", app.getClass().getName());
        assertSame(app, core.AppContext.get());
        String[][] services = {
                {"config.AppConfig", "ads.pack.StickerPackHost"},
                {"router.ShareRouter", "app.valberex.MakerShareProvider"},
                {"bridge.MediaBridge", "bridge.DefaultMediaBridge"},
        };
        for (String[] service : services) {
            Object implementation = ServiceLocator.get(Class.forName(service[0]));
            assertEquals(service[0], service[1], implementation.getClass().getName());
        }
    }
}
