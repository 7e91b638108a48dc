/*
 * Tests the "From WA" sticker tab under Robolectric against a fake documents provider,
 * StorageProvider, which lists a temp folder's files as child documents and streams one back by
 * document ID. Each test fills that folder with two .webp files and one .txt file and registers
 * the provider. It then taps the tab's scan button, checks that a folder-tree picker was launched,
 * and answers the picker with a tree URI for FOLDER. The first test hosts the fragment alone and
 * hands it the result directly. The other two open the main Activity, which routes the result
 * itself, and they share pickFolderFromTheMainScreen.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import sticker.wa.ui.WAStickersFragment;

/**
 * The Mine "From WA" tab asks for WhatsApp's sticker folder through the system folder picker; once the
 * folder is granted its two WebP stickers are listed, and tapping one copies it and opens the sticker detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaStickersTest {
    /**
     * These are the provider authority and the tree document ID of the picked folder.
     * StorageProvider is registered under AUTHORITY, and it builds each child ID as FOLDER plus
     * "/" plus the file name.
     */
    static final String AUTHORITY = "com.android.externalstorage.documents";
    static final String FOLDER = "primary:WA";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The system's storage provider: the folder's files as documents (children and contents). */
    public static class StorageProvider extends ContentProvider {
        /**
         * This field is static so that the provider instance Robolectric creates can reach it.
         * Every test points it at a fresh temp folder before registering the provider, because a
         * query made while it is null would throw.
         */
        static File dir;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        /**
         * The URI, selection and sort order are ignored, so every query returns all files in dir,
         * note.txt included. Values are added by position, so the projection must have exactly
         * three columns or addRow throws, and those columns are read as document ID, display name
         * and last modified.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            for (File f : dir.listFiles()) {
                c.addRow(new Object[]{FOLDER + "/" + f.getName(), f.getName(), f.lastModified()});
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // A document ID is turned back into a file by dropping the first FOLDER.length() + 1 =
            // 11 characters, so "primary:WA/a.webp" becomes "a.webp". The file is opened read-only
            // whatever mode is requested.
            String id = DocumentsContract.getDocumentId(uri);
            return ParcelFileDescriptor.open(new File(dir, id.substring(FOLDER.length() + 1)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void listsTheGrantedFolderAndOpensASticker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        StorageProvider.dir = tmp.newFolder("wa");
        Files.write(new File(StorageProvider.dir, "a.webp").toPath(), new byte[]{1});
        Files.write(new File(StorageProvider.dir, "b.webp").toPath(), new byte[]{2});
        // Only two of the three files are .webp, and the list is expected to show 2 cells. The
        // provider returns note.txt too, so the tab itself has to leave it out.
        Files.write(new File(StorageProvider.dir, "note.txt").toPath(), new byte[]{3});
        Robolectric.setupContentProvider(StorageProvider.class, AUTHORITY);

        // A bare FragmentActivity hosts the tab, so no app Activity is involved and the picker
        // result has to be handed to the fragment by hand.
        FragmentActivity mine = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WAStickersFragment tab = new WAStickersFragment();
        mine.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        PackTestConfig.until(() -> mine.findViewById(R.id.scan_btn) != null);
        mine.findViewById(R.id.scan_btn).performClick();
        Intent picker = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // the user picks the folder; the host hands the result to the tab
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, FOLDER);
        // The result goes straight to the fragment's onActivityResult, not through the Activity as
        // in pickFolderFromTheMainScreen; RESULT_OK carries the tree URI as its data.
        tab.onActivityResult(2333, Activity.RESULT_OK, new Intent().setData(tree));
        RecyclerView list = mine.findViewById(R.id.main_list);
        assertTrue(PackTestConfig.until(() -> list.getChildCount() == 2));
        list.getChildAt(0).performClick();
        // peekNextStartedActivity leaves the intent in place, and the condition also needs an
        // explicit component, so an implicit start made earlier does not satisfy it.
        assertTrue(PackTestConfig.until(() -> shadowOf(mine).peekNextStartedActivity() != null
                && shadowOf(mine).peekNextStartedActivity().getComponent() != null));
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName().endsWith("StickerDetailActivity"));
        // For a "sticker" extra whose file name is a.webp, cacheDir/wa_stickers/a.webp must exist
        // as a file; only the extra's file name is used, not its folder.
        assertTrue(new File(app.getCacheDir(), "wa_stickers/" + new File(detail.getStringExtra("sticker")).getName()).isFile());
    }

    @Test
    @Config(application = com.bratelio.sticker.MainApplication.class)
    public void mainScreenHandsThePickedFolderToTheWaTab() throws Exception {
        RecyclerView list = pickFolderFromTheMainScreen();
        assertTrue(PackTestConfig.until(() -> list.getChildCount() == 2));
    }

    @Test
    @Config(application = com.bratelio.sticker.MainApplication.class)
    public void stickerCellsAreGridCellsWithAMenu() throws Exception {
        RecyclerView list = pickFolderFromTheMainScreen();
        assertTrue(PackTestConfig.until(() -> list.getChildCount() == 2 && list.getChildAt(0).getHeight() > 0));
        View cell = list.getChildAt(0);
        // a grid cell: a third of the row, well below the list's height
        assertTrue(cell.getHeight() < list.getHeight() * 2 / 3 && cell.getWidth() <= list.getWidth() / 3);
        View menu = cell.findViewById(R.id.menu_button);
        View preview = cell.findViewById(R.id.preview);
        assertTrue(menu.isShown() && ((ImageView) cell.findViewById(R.id.menu_view)).getDrawable() != null);
        // The menu button must take under half the cell's width and the preview over half its
        // height.
        assertTrue(menu.getWidth() < cell.getWidth() / 2 && preview.getHeight() > cell.getHeight() / 2);
    }

    /** Mine -> "From WhatsApp" -> "Connect WhatsApp" on the main screen; the picker answers on the Activity. */
    private RecyclerView pickFolderFromTheMainScreen() throws Exception {
        StorageProvider.dir = tmp.newFolder("wa");
        Files.write(new File(StorageProvider.dir, "a.webp").toPath(), new byte[]{1});
        Files.write(new File(StorageProvider.dir, "b.webp").toPath(), new byte[]{2});
        Files.write(new File(StorageProvider.dir, "note.txt").toPath(), new byte[]{3});
        Robolectric.setupContentProvider(StorageProvider.class, AUTHORITY);
        // The main Activity is named as a string and loaded through Class.forName, so this test
        // holds no compile-time reference to it; the extras index 2 and enable_ad false are passed
        // as they stand.
        Intent start = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.bratelio.sticker.moudle.main.KitMainActivity").putExtra("index", 2).putExtra("enable_ad", false);
        @SuppressWarnings("unchecked")
        FragmentActivity main = (FragmentActivity) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                start.getComponent().getClassName()), start).setup().get();
        Fragment[] tab = new Fragment[1];
        assertTrue(PackTestConfig.until(() -> (tab[0] = find(main.getSupportFragmentManager())) != null
                && tab[0].getView() != null && tab[0].getView().findViewById(R.id.scan_btn) != null));
        // Moves the parent fragment's ViewPager2 to page 2 before the click. The tab must sit
        // inside a parent fragment, because otherwise getParentFragment() is null and this line
        // throws.
        PackTestConfig.find(tab[0].getParentFragment().getView(), ViewPager2.class).setCurrentItem(2);
        tab[0].getView().findViewById(R.id.scan_btn).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // Here the result is given to the Activity, so the list fills only if the Activity passes
        // the result on to the tab.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(AUTHORITY, FOLDER)));
        return tab[0].getView().findViewById(R.id.main_list);
    }

    /** The "From WhatsApp" tab among the fragments (and theirs) of a fragment manager. */
    private static Fragment find(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            // The search is depth-first in the manager's order, and the first match wins. A
            // fragment that is not added is skipped rather than searched, because
            // getChildFragmentManager throws before the fragment is attached.
            Fragment found = f instanceof WAStickersFragment ? f : f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
