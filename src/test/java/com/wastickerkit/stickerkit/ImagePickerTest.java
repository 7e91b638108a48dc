/*
 * Three tests share the backend rule: folder mode builds ImagePickerActivity directly, while the
 * two library tests reach the hub through openHub. Test images come from image(), which writes
 * 64x64 transparent files and creates their folders. Rows are found among the RecyclerView's
 * laid-out children, pictureRow by the multi_num badge and shown by view-holder class, so a row
 * that has scrolled out of layout isn't found. Lists fill asynchronously, so every count and row
 * lookup is wrapped in PackTestConfig.until before it is used.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.sticker.feed.OnlineStickerItem;
import app.sticker6.LocalStickerHelper;
import com.bratelio.sticker.feed.FooterViewHolder;
import com.bratelio.sticker.moudle.detail.pack.HDPackDetailActivity;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity;
import com.bratelio.sticker.moudle.picker.ImagePickerActivity;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.StickerPack;
import core.AppContext;
import imagepicker.ImagePickerAdapter;
import imagepicker.ImagePickerFragment;
import imagepicker.OnlineStickerViewHolder;
import java.io.File;
import java.util.Map;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The picker in folder mode lists the photos and folders under Pictures, a folder narrows the grid and a
 * photo opens the cut screen; in library mode (the hub's Library tab) it lists the local stickers and the
 * server's recommended ones, and 3 picked stickers become the local pack "My Pack 1", opened in pack detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void foldersOfPicturesNarrowTheGridAndAPhotoOpensTheCutScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the app without the backend; folder mode reads only local files.
        PackTestConfig.install(app);
        File pictures = new File(ImagePickerFragment.picturesDir);
        // Four images and one text file: the expected 3 pictures are a, b and c, so the dot-folder
        // image and the .txt are left out. The folder list is expected to hold 3 entries.
        for (String name : new String[]{"Cats/a.png", "Cats/b.png", "Dogs/c.png", ".hidden/d.png", "Dogs/notes.txt"}) {
            image(new File(pictures, name));
        }

        ImagePickerActivity screen = Robolectric.buildActivity(ImagePickerActivity.class,
                new Intent(app, ImagePickerActivity.class)).setup().get();
        RecyclerView photos = screen.findViewById(R.id.picture_rv);
        RecyclerView folders = screen.findViewById(R.id.folder_rv);
        ImagePickerAdapter grid = (ImagePickerAdapter) photos.getAdapter();
        assertTrue(PackTestConfig.until(() -> grid.countPictures() == 3 && folders.getAdapter().getItemCount() == 3));
        assertTrue(PackTestConfig.shows(screen.findViewById(R.id.folder_name), "All photos"));
        // The select button is hidden in folder mode; the library test expects it visible.
        assertEquals(View.GONE, screen.findViewById(R.id.multiple_btn).getVisibility()); // no picking in folder mode

        // Tapping the folder name shows the folder list.
        screen.findViewById(R.id.folder_name).performClick();
        assertEquals(View.VISIBLE, folders.getVisibility());
        assertTrue(PackTestConfig.until(() -> PackTestConfig.find(folders, TextView.class, t -> "Dogs".contentEquals(t.getText())) != null));
        // The click goes to the label's parent row, not the TextView that shows "Dogs".
        View dogs = (View) PackTestConfig.find(folders, TextView.class, t -> "Dogs".contentEquals(t.getText())).getParent();
        dogs.performClick();
        // Dogs holds c.png and notes.txt, and only the image counts, so 1.
        assertTrue(PackTestConfig.until(() -> grid.countPictures() == 1 && photos.getVisibility() == View.VISIBLE));
        assertTrue(PackTestConfig.shows(screen.findViewById(R.id.folder_name), "Dogs"));

        assertTrue(PackTestConfig.until(() -> pictureRow(photos) != null));
        pictureRow(photos).performClick();
        // Read with no wait: the click starts the cut screen at once.
        Intent cut = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoCutActivity.class.getName(), cut.getComponent().getClassName());
    }

    @Test
    public void threePickedStickersOfTheLibraryBecomeANewLocalPack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two recommended stickers; s1 has the larger updateTime.
        backend.signedIn(app, Map.of("stickers", "{"
                + "'s1':{'id':'s1','allowSearch':1,'anim':0,'updateTime':2,'original':'https://img/s1.webp'},"
                + "'s2':{'id':'s2','allowSearch':1,'anim':0,'updateTime':1,'original':'https://img/s2.webp'}}"));
        for (String name : new String[]{"sticker_text_1.webp", "sticker_text_2.webp", "sticker_text_3.webp"}) {
            // Each image is written into the app's files dir under its name and then registered as
            // a local sticker, so the picked files can be checked afterwards.
            image(app.getFileStreamPath(name));
            LocalStickerHelper.addLocalSticker(name);
        }
        FragmentActivity hub = openHub();

        RecyclerView library = hub.findViewById(R.id.picture_rv);
        ImagePickerAdapter grid = (ImagePickerAdapter) library.getAdapter();
        // the local stickers, then the server's two recommended ones after the divider
        assertTrue(PackTestConfig.until(() -> grid.countPictures() == 3 && grid.getItemCount() >= 1 + 1 + 3 + 1 + 2));
        TextView select = hub.findViewById(R.id.multiple_btn);
        assertEquals(View.VISIBLE, select.getVisibility());
        // Entering multi-select shows the next bar and the number badges.
        select.performClick();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.next_container).getVisibility());
        // the pictures show their number badges
        assertTrue(PackTestConfig.until(() -> pictureRow(library, 0).findViewById(R.id.multi_box).getVisibility() == View.VISIBLE));
        for (int i = 0; i < 3; i++) {
            // A per-pass copy, since the lambdas need an effectively final value.
            int picked = i;
            assertTrue(PackTestConfig.until(() -> pictureRow(library, picked) != null));
            pictureRow(library, picked).performClick();
            // Each click must be counted (1, then 2, then 3 entries) before the next row is
            // clicked, or a fast second click could be lost.
            assertTrue(PackTestConfig.until(() -> grid.getSelectedMap().size() == picked + 1));
        }
        hub.findViewById(R.id.next_btn).performClick();

        // Peeked on the application's shadow rather than the hub's.
        assertTrue(PackTestConfig.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(HDPackDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The pack handed to pack detail is taken from AppContext and then reloaded from
        // PackStore, which proves it was saved.
        StickerPack pack = (StickerPack) AppContext.get("trans_pack_data");
        StickerPack stored = PackStore.getStickerPack(app, pack.getIdentifier());
        assertEquals("My Pack 1", stored.getName());
        assertEquals(3, stored.getStickers().size());
        for (com.bratelio.sticker.pojo.Sticker sticker : stored.getStickers()) {
            // A non-zero length shows that each sticker's file exists in the files dir and isn't
            // empty.
            assertTrue(app.getFileStreamPath(sticker.getImageFileName()).length() > 0); // the picked images, kept whole
        }
    }

    /**
     * In library mode the add tile leaves the server's recommended stickers in sight, and the footer's
     * load-more (asked once the footer shows) adds no second copy of them.
     */
    @Test
    public void theLibraryShowsTheRecommendedStickersOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder stickers = new StringBuilder("{");
        // s1 to s6 with updateTime 1 to 6, all sharing one image URL.
        for (int i = 1; i <= 6; i++) {
            stickers.append(i > 1 ? "," : "").append("'s").append(i).append("':{'id':'s").append(i)
                    .append("','allowSearch':1,'anim':0,'updateTime':").append(i).append(",'original':'https://img/s.webp'}");
        }
        backend.signedIn(app, Map.of("stickers", stickers + "}"));
        FragmentActivity hub = openHub();
        RecyclerView library = hub.findViewById(R.id.picture_rv);
        ImagePickerAdapter grid = (ImagePickerAdapter) library.getAdapter();

        // Waits until at least one recommended sticker is laid out.
        assertTrue(PackTestConfig.until(() -> shown(library, OnlineStickerViewHolder.class)));
        assertTrue(PackTestConfig.until(() -> {
            // Each poll scrolls to the current last item, since the list may still be growing,
            // until the footer is laid out, which asks for load-more.
            library.scrollToPosition(grid.getItemCount() - 1);
            return shown(library, FooterViewHolder.class);
        }));
        long end = System.currentTimeMillis() + 2000;
        // A fixed two-second pause; the result is ignored and only gives any load-more time to
        // finish.
        PackTestConfig.until(() -> System.currentTimeMillis() > end);
        // Exactly 6; a second copy of the recommended stickers would make it 12.
        assertEquals(6, grid.getItems().stream().filter(item -> item instanceof OnlineStickerItem).count());
    }

    /** The animated-sticker hub as StickerGalleryActivity.start opens it (on its Library tab). */
    private static FragmentActivity openHub() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // start() is called on a plain activity so its intent can be captured; the hub is then
        // built from that intent, carrying the extras start() puts in it.
        StickerGalleryActivity.start(from);
        return Robolectric.buildActivity(StickerGalleryActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Only the laid-out children are checked, not the whole adapter.
     */
    private static boolean shown(RecyclerView list, Class<?> holder) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holder.isInstance(list.getChildViewHolder(list.getChildAt(i)))) {
                return true;
            }
        }
        return false;
    }

    private static View pictureRow(RecyclerView list) {
        return pictureRow(list, 0);
    }

    /** The n-th laid-out row holding a picture (the numbered badge of picture_item). */
    private static View pictureRow(RecyclerView list, int n) {
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // seen++ == n compares first and then counts: for n = 1, the first picture row (seen
            // 0) is skipped and the second matches. Rows without the badge, such as the divider or
            // footer, are never counted.
            if (row.findViewById(R.id.multi_num) != null && seen++ == n) {
                return row;
            }
        }
        return null;
    }

    private static void image(File file) throws Exception {
        // Creates nested folders such as Cats/ before the file is written.
        file.getParentFile().mkdirs();
        PackTestConfig.image(file, 64, 64, Color.TRANSPARENT);
    }
}
