/*
 * Checks the maker's send sheet against the replacement server. A fake WhatsApp package is
 * registered with the shadow package manager before the backend rule starts the app. The share
 * router then shows the send queue for a freshly drawn image, and the sheet's RecyclerView adapter
 * is read back as a list of short names.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.mine.source.MineSource;
import app.share3.ShareDialogAdapter2;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Brand-app share targets on a plain start: MainApplication against the replacement server, whose first start seeds remote config (no
 * values set here); the maker's send sheet lists the targets of the server's maker_result_share_list that are
 * available (WhatsApp installed, More always).
 */
@RunWith(RobolectricTestRunner.class)
public class SendSheetTargetsTest {
    /**
     * The rule holds the replacement server; the test calls start() itself, after the package
     * setup.
     */
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void makerSendSheetListsTheServersTargets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Only the package name is set, and that is enough for the shadow package manager to
        // report com.whatsapp as installed, which is why WA is expected in the list.
        Shadows.shadowOf(app.getPackageManager()).installPackage(whatsApp);
        backend.start();
        // Precondition: the first start fetched remote config, so the target list checked below is
        // the server's list.
        assertTrue(PackTestConfig.startupFetchedRemoteConfig(app));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A 64x64 red PNG in the cache dir stands as the made sticker handed to the sheet; its
        // content is not checked here.
        File made = PackTestConfig.image(new File(app.getCacheDir(), "made.png"), 64, 64, Color.RED);
        service.ServiceLocator.get(router.ShareRouter.class).showSendQueue(activity.getSupportFragmentManager(), made, 1);
        // Showing a dialog fragment is a posted transaction; idling the main looper commits it so
        // the lookup by the tag sd_send_queue finds the sheet.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sd_send_queue");
        RecyclerView row = sheet.requireView().findViewById(R.id.rv);
        List<String> codes = new ArrayList<>();
        for (MineSource target : ((ShareDialogAdapter2) row.getAdapter()).getItems()) {
            codes.add(target.shortName());
        }
        // The order is asserted too: WA comes before MORE.
        assertEquals(List.of("WA", "MORE"), codes);
    }
}
