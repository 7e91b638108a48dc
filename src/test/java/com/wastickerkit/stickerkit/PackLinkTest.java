/*
 * Follows deep links through the app on Robolectric, with the startup provider set up and the
 * replacement server started on the rule's store. One test builds each started activity from the
 * intent the previous one started and checks the chain from splash to main to pack detail. The
 * other starts the splash screen, builds the main screen from its intent, waits for the gallery
 * fragment and checks the template editor's intent.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import androidx.startup.InitializationProvider;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A pack link (https://share.example/p/ID) opened from another app goes through the splash and the main
 * screen's link handling to the pack screen, with the pack looked up on the replacement server; a make link
 * (https://share.example/m/make?action=ID) opens the maker flow there, and the template it names in the DIY maker.
 */
@RunWith(RobolectricTestRunner.class)
public class PackLinkTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    @SuppressWarnings("unchecked")
    public void packLinkOpensThePackScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        backend.start();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/p/pack0"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest routes a browsable VIEW of this URL to the splash screen;
        // setClassName then pins the component so getComponent() is non-null in the loop.
        assertEquals("com.bratelio.sticker.moudle.flash.FlashActivity",
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        link.setClassName(app, "com.bratelio.sticker.moudle.flash.FlashActivity");

        Intent next = link;
        String[] screens = {"com.bratelio.sticker.moudle.main.KitMainActivity",
                "com.bratelio.sticker.moudle.detail.pack.HDPackDetailActivity"};
        for (String screen : screens) {
            // Each pass builds the activity named by the previous intent; screen is the class that
            // activity must start next.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Robolectric.buildActivity(cls, next).setup();
            next = null;
            // At most 300 rounds of 20 ms real sleep and 50 ms of looper time, about 6 s real and
            // 15 s looper; next stays null if nothing starts.
            for (int i = 0; i < 300 && next == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                next = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull("nothing opened after " + cls.getSimpleName(), next);
            assertEquals(screen, next.getComponent().getClassName());
        }
        // The pack's identifier matches the link's pack0 path segment.
        assertEquals("pack0", ((com.bratelio.sticker.pojo.OnlineStickerPack) core.AppContext.getValue("trans_pack_data"))
                .getIdentifier());
    }

    @Test
    public void makeLinkOpensTheMakerFlowAndItsTemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES);
        backend.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/m/make?action=s00"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        link.setClassName(app, "com.bratelio.sticker.moudle.flash.FlashActivity");

        Robolectric.buildActivity(FlashActivity.class, link).setup();
        // peek leaves the intent queued for getNextStartedActivity below.
        assertTrue(PackTestConfig.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent main = shadowOf(app).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(KitMainActivity.class, main).setup().get();
        assertTrue("no maker flow", PackTestConfig.until(() ->
                screen.getSupportFragmentManager().findFragmentByTag("GalleryContentFragment") != null));
        // The second started intent carries the link's action value s00 as edit_id.
        assertTrue(PackTestConfig.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent template = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bratelio.sticker.moudle.maker.anim.RalmeLixActivity", template.getComponent().getClassName());
        assertEquals("s00", template.getStringExtra("edit_id"));
    }
}
