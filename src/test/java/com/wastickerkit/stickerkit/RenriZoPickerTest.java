package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.manager.AdManager;
import ads.pack.StickerActionsImpl;
import android.app.Application;
import android.graphics.Bitmap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.gallery.select.GallerySelectFragment;
import app.gallery.select.LocalStickerSelectFragment;
import app.sticker.actions2.StickerActions;
import app.sticker6.LocalStickerHelper;
import binding.ListPanelBinding;
import binding.RecyclerCardBinding;
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.RenriZoActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import service.ServiceLocator;

/**
 * D7 (its picker; the name sheet after it is Compose): the pack list's "new pack" row opens the create-pack
 * screen, whose sticker picker lists the user's 3 made stickers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenriZoPickerTest {

    @Test
    public void thePickerListsTheMadeStickers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(app);
        for (int i = 0; i < 3; i++) {
            try (FileOutputStream out = app.openFileOutput("made_" + i + ".webp", 0)) {
                Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
            }
            LocalStickerHelper.addLocalSticker("made_" + i + ".webp");
        }
        RenriZoActivity screen = open("PackList");
        assertTrue(PackTestConfig.until(() -> {
            Fragment tab = page(screen, LocalStickerSelectFragment.class);
            return tab != null && ListPanelBinding.bind(tab.requireView()).listView.getChildCount() >= 3;
        }));
    }

    /** D7: the sheet's Gallery page lists the device's photos (its first load used to end in an error). */
    @Test
    public void theGalleryPageListsThePhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        start(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AlbumPackTest.Media.install();
        AlbumPackTest.Media.add(app, "Trip", "a.png", 100);
        AlbumPackTest.Media.add(app, "Trip", "b.png", 200);
        RenriZoActivity screen = open("Make");
        assertTrue(PackTestConfig.until(() -> {
            Fragment tab = page(screen, GallerySelectFragment.class);
            return tab != null && RecyclerCardBinding.bind(tab.requireView()).recyclerView.getChildCount() >= 2;
        }));
    }

    /** What MainApplication and the start register that the screen uses. */
    private static void start(Application app) {
        PackTestConfig.install(app);
        ServiceLocator.register(StickerActions.class, new StickerActionsImpl()); // as MainApplication does
        AdManager.init(app); // as the start does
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
