package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.gallery.select.GallerySelectFragment;
import app.gallery.select.LocalStickerSelectFragment;
import app.renrizo.sheet.CreatePackSheetDialog;
import app.sticker6.LocalStickerHelper;
import binding.ListPanelBinding;
import binding.PagerLayoutBinding;
import binding.RecyclerCardBinding;
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.RenriZoActivity;
import com.bratelio.sticker.pojo.StickerPack;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pack list's "new pack" row opens the create-pack screen; its sticker picker sheet shows its tabs and
 * lists the user's 3 made stickers, which are picked and confirmed with Done; the name sheet (Compose) names the
 * pack, which is created, uploaded and, with no WhatsApp on the phone, saved to the local pack store. With WhatsApp
 * on the phone, the pack is sent to WhatsApp, whose OK ends the sheet in success.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenriZoPickerTest {

    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void pickedStickersBecomeANamedPack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.start();
        RenriZoActivity screen = nameThreeMadeStickers(app, "My picks");
        PackTestConfig.waitFor(() -> app.getString(R.string.save_success).equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        StickerPack made = null;
        for (Object pack : com.bratelio.sticker.pack.PackStore.getPacks(app)) {
            if ("My picks".equals(((StickerPack) pack).getName())) {
                made = (StickerPack) pack;
            }
        }
        assertNotNull("the pack is in the local store", made);
        assertEquals(3, made.getStickers().size());
        java.io.File onServer = new java.io.File(backend.store(), "packs.json");
        assertTrue("uploaded to the server", PackTestConfig.until(() -> PackTestConfig.read(onServer).contains("My picks")));
    }

    @Test
    public void withWhatsAppItsOkEndsTheSheetInSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.start();
        AddToWhatsAppTest.install(app, "com.whatsapp", null);
        RenriZoActivity screen = nameThreeMadeStickers(app, "My picks");
        PackEditorTest.answer(screen, android.app.Activity.RESULT_OK);
        PackTestConfig.waitFor(() -> PackTestConfig.shows(screen.getSupportFragmentManager().findFragmentByTag("SimulateDownloadDialog")
                .requireView(), app.getString(R.string.added_successfully)));
    }

    /**
     * The user's 3 made stickers picked in the create-pack screen's picker sheet (its tabs and grid checked), confirmed
     * with Done, and the pack named (a permanent one) in the name sheet; the screen.
     */
    private static RenriZoActivity nameThreeMadeStickers(Application app, String name) throws Exception {
        for (int i = 0; i < 3; i++) {
            try (FileOutputStream out = app.openFileOutput("made_" + i + ".webp", 0)) {
                Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
            }
            LocalStickerHelper.addLocalSticker("made_" + i + ".webp");
        }
        RenriZoActivity screen = open("PackList");
        RecyclerView[] list = new RecyclerView[1];
        PackTestConfig.waitFor(() -> {
            Fragment tab = page(screen, LocalStickerSelectFragment.class);
            list[0] = tab == null ? null : ListPanelBinding.bind(tab.requireView()).listView;
            return list[0] != null && list[0].getChildCount() >= 4; // the fixed row and the 3 stickers
        });
        PagerLayoutBinding sheet = PagerLayoutBinding.bind(screen.getSupportFragmentManager()
                .findFragmentByTag("StickerSelectDialogFragment").requireView());
        assertEquals(3, sheet.tabLayout.getTabCount());
        assertTrue("the tabs and pages are laid out", sheet.tabLayout.getWidth() == sheet.getRoot().getWidth()
                && sheet.viewPager.getHeight() > sheet.getRoot().getHeight() / 2);
        for (int i = 0; i < list[0].getChildCount(); i++) {
            View cell = list[0].getChildAt(i);
            if (list[0].getChildViewHolder(cell).getItemViewType() == 512) {
                assertTrue("a sticker cell is a grid cell", cell.getHeight() > 0 && cell.getWidth() < list[0].getWidth() / 2);
                cell.performClick();
                PackTestConfig.waitFor(() -> true);
            }
        }
        sheet.topCard.performClick();
        PackTestConfig.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("CreatePackSheetDialogFragment") != null);
        ((CreatePackSheetDialog) screen.getSupportFragmentManager().findFragmentByTag("CreatePackSheetDialogFragment"))
                .getOnConfirm().invoke(true, name); // a permanent pack: uploaded too
        return screen;
    }

    /** The sheet's Gallery page lists the device's photos (its first load used to end in an error). */
    @Test
    public void theGalleryPageListsThePhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AlbumPackTest.Media.install();
        AlbumPackTest.Media.add(app, "Trip", "a.png", 100);
        AlbumPackTest.Media.add(app, "Trip", "b.png", 200);
        RenriZoActivity screen = open("Make");
        PackTestConfig.waitFor(() -> page(screen, LocalStickerSelectFragment.class) != null);
        PagerLayoutBinding.bind(screen.getSupportFragmentManager().findFragmentByTag("StickerSelectDialogFragment")
                .requireView()).tabLayout.getTabAt(1).select(); // the Gallery tab, whose page then resumes
        assertTrue(PackTestConfig.until(() -> {
            Fragment tab = page(screen, GallerySelectFragment.class);
            return tab != null && RecyclerCardBinding.bind(tab.requireView()).recyclerView.getChildCount() >= 2;
        }));
    }

    /** The create-pack screen as RenriZoActivity.start opens it from the portal. */
    private static RenriZoActivity open(String portal) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RenriZoActivity.Companion.start(from, portal);
        return Robolectric.buildActivity(RenriZoActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The picker sheet's page of the type once its view exists, else null. */
    private static Fragment page(RenriZoActivity screen, Class<? extends Fragment> type) {
        Fragment picker = screen.getSupportFragmentManager().findFragmentByTag("StickerSelectDialogFragment");
        for (Fragment tab : picker == null ? java.util.List.<Fragment>of() : picker.getChildFragmentManager().getFragments()) {
            if (type.isInstance(tab) && tab.getView() != null) {
                return tab;
            }
        }
        return null;
    }
}
