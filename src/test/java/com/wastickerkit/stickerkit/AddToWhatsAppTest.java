/*
 * Robolectric tests of adding a pack to WhatsApp. install registers the WhatsApp packages, and
 * WhitelistProvider answers the whitelist query. One test checks the intent that WhatsAppHelper
 * starts and how the result is handled. The other opens the pack page with no WhatsApp installed
 * and reads the oops sheet through sheet-style lookups.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import app.activity.ContentOpener;
import app.binding.DialogSimulateDownloadBinding;
import com.bratelio.sticker.moudle.detail.pack.HDPackDetailActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.sticker6.PackHelper;
import app.sticker6.WhatsAppHelper;
import com.bratelio.sticker.pojo.StickerPack;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import prefs.Prefs;

/**
 * Adding a local pack to WhatsApp. WhatsApp and WhatsApp Business are installed (stand-ins); WhatsApp's
 * whitelist provider lists the pack only when asked with this app's provider authority, so the pack goes to
 * WhatsApp Business: the ENABLE_STICKER_PACK intent carries the pack's identifier, name and the provider
 * authority, request 200. WhatsApp's OK marks the pack activated. Without WhatsApp, the pack page's "Add" ends
 * in the sheet's oops state, in words.
 */
@RunWith(RobolectricTestRunner.class)
public class AddToWhatsAppTest {

    /** WhatsApp's whitelist check: result 1 for packs it holds, asked by the sticker provider's authority. */
    public static class WhitelistProvider extends ContentProvider {
        /**
         * The identifier that the provider reports as held. The test sets it after registering the
         * provider.
         */
        static String listed;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"result"});
            // Answers 1 only when both the caller's authority and the identifier match. A pack
            // asked about under any other authority counts as not held.
            boolean ok = PackTestConfig.AUTHORITY.equals(uri.getQueryParameter("authority"))
                    && uri.getQueryParameter("identifier").equals(listed);
            // A single row in the "result" column, holding 1 or 0.
            c.addRow(new Object[]{ok ? 1 : 0});
            return c;
        }

        /**
         * The provider's other operations do nothing, because the add flow only queries it.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Registers pkg as an installed, enabled app. When an authority is given, it also declares
     * WhitelistProvider under that authority. A null authority installs the package without a
     * provider.
     */
    static void install(Application app, String pkg, String whitelistAuthority) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        if (whitelistAuthority != null) {
            ProviderInfo provider = new ProviderInfo();
            provider.authority = whitelistAuthority;
            provider.packageName = pkg;
            provider.name = WhitelistProvider.class.getName();
            provider.applicationInfo = info.applicationInfo;
            info.providers = new ProviderInfo[]{provider};
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The add/download sheet ("sticker_add_wa") the screens' add flows show, once its view is there. */
    static DialogSimulateDownloadBinding sheet(FragmentManager manager) {
        // The fragment or its view is missing until the sheet has been added and inflated, so
        // callers poll until this is non-null.
        Fragment sheet = manager.findFragmentByTag("sticker_add_wa");
        return sheet == null || sheet.getView() == null ? null : DialogSimulateDownloadBinding.bind(sheet.getView());
    }

    /** A local pack "Dogs" of the placeholder stickers, made as the form makes it after the first run. */
    private static StickerPack dogs() throws Exception {
        PackHelper.downloadDefaultStickers(); // as the first run does
        // Creates the pack on its own single-thread executor, off the test's main thread, and
        // waits for the pack with get().
        return Executors.newSingleThreadExecutor().submit(() -> PackHelper.createLocalPack("Dogs", "Tester", false)).get();
    }

    @Test
    public void sendsTheEnableIntentWithThePacksIdentifierAndAuthority() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerPack pack = dogs();
        assertNotNull(pack);

        String whitelist = "com.whatsapp.provider.sticker_whitelist_check";
        // Only WhatsApp gets the whitelist provider, so only WhatsApp can report the pack as held.
        install(app, "com.whatsapp", whitelist);
        install(app, "com.whatsapp.w4b", null);
        Robolectric.setupContentProvider(WhitelistProvider.class, whitelist);
        // Listing the pack in WhatsApp leaves WhatsApp Business as the app the pack is sent to.
        WhitelistProvider.listed = pack.getIdentifier();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Returns true because an enable intent was started.
        assertTrue(WhatsAppHelper.addStickerPackToWhatsApp(activity, pack, "test"));

        // The shadow records the intent started for a result, along with its request code.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(sent);
        assertEquals(200, sent.requestCode);
        Intent intent = sent.intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals("com.whatsapp.w4b", intent.getPackage());
        assertEquals(pack.getIdentifier(), intent.getStringExtra("sticker_pack_id"));
        assertEquals(PackTestConfig.AUTHORITY, intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Dogs", intent.getStringExtra("sticker_pack_name"));

        // Feeds WhatsApp's OK back with request code 200. Handling it stores the activated flag in
        // Prefs.
        WhatsAppHelper.onActivityResult(activity, 200, Activity.RESULT_OK, new Intent());
        assertTrue(Prefs.getInstance().getBoolean("pack_activated_once", false));
    }

    @Test
    public void withoutWhatsAppThePageSaysOops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerPack pack = dogs();
        // The detail screen is opened through the app's own opener. Its intent is then taken from
        // the shadow and used to build the activity.
        ContentOpener.openPackDetail(app, pack, null, "test");
        Intent open = shadowOf(app).getNextStartedActivity();
        HDPackDetailActivity screen = Robolectric.buildActivity(HDPackDetailActivity.class, open).setup().get();
        // Waits until the pack's name is on screen, which shows the page has loaded the pack.
        PackTestConfig.waitFor(() -> PackTestConfig.shows(screen.getWindow().getDecorView(), "Dogs"));

        // Neither WhatsApp package is installed in this test, so Add has no app to send the pack
        // to.
        screen.findViewById(R.id.add_button).performClick();
        DialogSimulateDownloadBinding[] sheet = new DialogSimulateDownloadBinding[1];
        // Polls until the sheet exists and its oops area is visible. The one-slot array lets the
        // lambda keep the binding it found.
        PackTestConfig.waitFor(() -> (sheet[0] = PackDetailTest.sheet(screen)) != null
                && sheet[0].oopsArea.getVisibility() == View.VISIBLE);
        // Measures at an exact 1080 px width with an unbounded height, so the text views get a
        // real layout size.
        sheet[0].getRoot().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A positive width shows that the oops title and warning each lay out with something in
        // them.
        assertTrue(sheet[0].oopsTitle.getMeasuredWidth() > 0);
        assertTrue(sheet[0].oopsWarningText.getMeasuredWidth() > 0);
    }
}
