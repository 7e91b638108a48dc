package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import app.activity.ContentOpener;
import app.binding.DialogSimulateDownloadBinding;
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity;
import com.bratelio.sticker.moudle.detail.pack.HDPackDetailActivity;
import com.bratelio.sticker.pack.PackStore;
import java.io.File;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A pack id opened through ContentOpener is looked up on the server and its detail screen shows the
 * pack's name and its three stickers. "Add" downloads the pack (the server records the download, the pack is
 * stored through the sticker provider; the sheet speaks of downloading); after the sheet's OK, "Add" shows a new
 * sheet and sends WhatsApp the ENABLE_STICKER_PACK intent: WhatsApp's Cancel ends the sheet in its cancel state,
 * whose Retry asks again, its OK in success. A tapped
 * sticker opens the preview pager.
 */
@RunWith(RobolectricTestRunner.class)
public class PackDetailTest {
    private static final String WHITELIST = "com.whatsapp.provider.sticker_whitelist_check";

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void downloadsThePackAndAddsItToWhatsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HDPackDetailActivity screen = openPack0();
        assertTrue(PackTestConfig.shows(screen.getWindow().getDecorView(), "cat pack"));

        View add = screen.findViewById(R.id.add_button);
        add.performClick();
        File operations = new File(backend.store(), "operations.json");
        PackTestConfig.waitFor(() -> PackTestConfig.read(operations).contains("\"download\""));
        PackTestConfig.waitFor(() -> PackStore.getStickerPack(app, "pack0") != null);
        DialogSimulateDownloadBinding[] sheet = new DialogSimulateDownloadBinding[1];
        PackTestConfig.waitFor(() -> (sheet[0] = sheet(screen)) != null && sheet[0].successArea.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.download_succ), sheet[0].successTitle.getText().toString());

        // the sheet's own OK closes it; the next Add shows a new sheet, which shows WhatsApp's Cancel: the cancel
        // state, not the oops of a missing WhatsApp
        sheet[0].activeBtn.performClick();
        PackTestConfig.waitFor(() -> sheet(screen) == null);
        add.performClick();
        shadowOf(screen).receiveResult(addRequest(screen).intent, Activity.RESULT_CANCELED, null);
        PackTestConfig.waitFor(() -> (sheet[0] = sheet(screen)) != null && sheet[0].cancelArea.getVisibility() == View.VISIBLE);
        assertTrue(sheet[0].oopsArea.getVisibility() != View.VISIBLE);

        // the cancel state's Retry asks WhatsApp again
        sheet[0].cancelActiveBtn.performClick();
        ShadowActivity.IntentForResult sent = addRequest(screen);
        Intent enable = Intent.ACTION_CHOOSER.equals(sent.intent.getAction())
                ? sent.intent.getParcelableExtra(Intent.EXTRA_INTENT) : sent.intent;
        assertNotNull(enable);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals("pack0", enable.getStringExtra("sticker_pack_id"));
        assertTrue(sheet[0].successArea.getVisibility() != View.VISIBLE);

        AddToWhatsAppTest.WhitelistProvider.listed = "pack0";
        shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        PackTestConfig.waitFor(() -> sheet[0].successArea.getVisibility() == View.VISIBLE);
    }

    /** A download that fails at once (the pack's zip gone from the server) ends on the sheet's fail state; with the
     *  zip back, its Retry downloads the pack. pack1, as the app keeps a downloaded pack in a static list (UgcPackHelper)
     *  for the class's other tests. */
    @Test
    public void aFailedDownloadShowsTheFailStateWhoseRetryDownloadsThePack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HDPackDetailActivity screen = openPack("pack1", true);
        File zip = new File(backend.store(), "files/pack_pack1.zip");
        File away = new File(backend.store(), "pack_pack1.zip.away");
        assertTrue(zip.renameTo(away));

        screen.findViewById(R.id.add_button).performClick();
        DialogSimulateDownloadBinding[] sheet = new DialogSimulateDownloadBinding[1];
        PackTestConfig.waitFor(() -> (sheet[0] = sheet(screen)) != null && sheet[0].failArea.getVisibility() == View.VISIBLE);
        assertTrue(sheet[0].preparingArea.getVisibility() != View.VISIBLE);
        assertEquals(app.getString(R.string.download_failed_short), sheet[0].addFailTv.getText().toString());

        assertTrue(away.renameTo(zip));
        sheet[0].retryBtn.performClick();
        PackTestConfig.waitFor(() -> PackStore.getStickerPack(app, "pack1") != null);
        PackTestConfig.waitFor(() -> sheet[0].successArea.getVisibility() == View.VISIBLE);
    }

    /** A tapped sticker opens the preview pager over the pack's three stickers, on the tapped one. */
    @Test
    public void aTappedStickerOpensThePreviewPager() throws Exception {
        HDPackDetailActivity screen = openPack0();
        ((RecyclerView) screen.findViewById(R.id.content_rv)).getChildAt(1).performClick();

        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(StickerPreviewActivity.class.getName(), open.getComponent().getClassName());
        ArrayList<String> stickers = open.getStringArrayListExtra("stickers");
        assertEquals(3, stickers.size());
        assertEquals(stickers.get(1), open.getStringExtra("sticker"));
        StickerPreviewActivity preview = Robolectric.buildActivity(StickerPreviewActivity.class, open).setup().get();
        PackTestConfig.waitFor(() -> preview.findViewById(R.id.sticker_pager_group) != null);
        assertEquals(3, ((RecyclerView) preview.findViewById(R.id.sticker_pager_group)).getAdapter().getItemCount());
    }

    /** With no WhatsApp on the phone, "Add" of the online pack ends in the sheet's oops; a closed sheet is
     *  forgotten, so the next "Add" shows the sheet again. */
    @Test
    public void withoutWhatsAppAddShowsTheOopsAgainAfterAClose() throws Exception {
        HDPackDetailActivity screen = openPack0(false);
        screen.findViewById(R.id.add_button).performClick();
        PackTestConfig.waitFor(() -> sheet(screen) != null && sheet(screen).oopsArea.getVisibility() == View.VISIBLE);
        sheet(screen).closeBtn.performClick();
        PackTestConfig.waitFor(() -> sheet(screen) == null);

        screen.findViewById(R.id.add_button).performClick();
        PackTestConfig.waitFor(() -> sheet(screen) != null && sheet(screen).oopsArea.getVisibility() == View.VISIBLE);
    }

    /** The screen's request to WhatsApp (request 200), once sent; the list also holds the screen's own start (request -1). */
    private static ShadowActivity.IntentForResult addRequest(Activity screen) throws Exception {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        PackTestConfig.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && started[0].requestCode == 200);
        return started[0];
    }

    private HDPackDetailActivity openPack0() throws Exception {
        return openPack0(true);
    }

    private HDPackDetailActivity openPack0(boolean whatsApp) throws Exception {
        return openPack("pack0", whatsApp);
    }

    /** The server's pack opened by id (WhatsApp on the phone or not, the pack not in it yet), its three stickers listed. */
    private HDPackDetailActivity openPack(String id, boolean whatsApp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        backend.start();
        if (whatsApp) AddToWhatsAppTest.install(app, "com.whatsapp", WHITELIST);
        Robolectric.setupContentProvider(AddToWhatsAppTest.WhitelistProvider.class, WHITELIST);
        AddToWhatsAppTest.WhitelistProvider.listed = null;

        ContentOpener.openPackIdAsync(app, id, "test");
        PackTestConfig.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HDPackDetailActivity.class.getName(), open.getComponent().getClassName());

        HDPackDetailActivity screen = Robolectric.buildActivity(HDPackDetailActivity.class, open).setup().get();
        RecyclerView stickers = screen.findViewById(R.id.content_rv);
        PackTestConfig.waitFor(() -> stickers.getChildCount() == 3);
        return screen;
    }

    /** The page's download / add sheet, once its view is there. */
    static DialogSimulateDownloadBinding sheet(Activity screen) {
        Fragment page = ((HDPackDetailActivity) screen).getSupportFragmentManager().findFragmentById(R.id.content_container);
        Fragment sheet = page == null ? null : page.getChildFragmentManager().findFragmentByTag("download");
        return sheet == null || sheet.getView() == null ? null : DialogSimulateDownloadBinding.bind(sheet.getView());
    }
}
