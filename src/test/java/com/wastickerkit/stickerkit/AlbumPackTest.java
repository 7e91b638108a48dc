package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import androidx.compose.ui.platform.ComposeView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;
import album.AlbumPackViewModel;
import app.sticker6.PermissionUtils;
import com.bratelio.sticker.moudle.main.kit.photo.AlbumPackDetailPageActivity;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import mine.MinePacksFragment;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import prefs.Prefs;

/**
 * The albums of the gallery (those of 3 to 30 photos) are listed in Mine's From Gallery tab; an album
 * opens its pack page, which shows its photos and makes them a local pack named after the album, sent to WhatsApp:
 * its OK reaches the app (the pack counts as activated).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPackTest {

    @Test
    public void anAlbumOfTheGalleryBecomesAPackNamedAfterIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        ad.manager.AdManager.init(app); // as the start does
        AddToWhatsAppTest.install(app, "com.whatsapp", null);
        Media.install();
        for (int i = 1; i <= 4; i++) {
            Media.add(app, "Trip", "trip" + i + ".png", i);
        }
        Media.add(app, "Few", "few1.png", 10); // newer, but too few photos for a pack
        Media.add(app, "Few", "few2.png", 11);
        shadowOf(app).grantPermissions(PermissionUtils.getStoragePermission());

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MinePacksFragment()).commitNow(); // the Mine tab's Packs page
        ViewPager2 pages = main.findViewById(R.id.vp);
        pages.setCurrentItem(2, false); // From Gallery
        ComposeView[] albums = new ComposeView[1];
        assertTrue(PackTestConfig.until(() -> (albums[0] = PackTestConfig.find(pages, ComposeView.class)) != null
                && albums[0].getWidth() > 0));
        // the album rows (16 dp apart from the top); only Trip has 3 to 30 photos
        float dp = app.getResources().getDisplayMetrics().density;
        assertTrue(PackTestConfig.until(() -> {
            tap(albums[0], 160 * dp, 60 * dp);
            return shadowOf(main).peekNextStartedActivity() != null;
        }));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumPackDetailPageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(String.valueOf("Trip".hashCode()), open.getStringExtra("id"));

        FragmentActivity page = Robolectric.buildActivity(AlbumPackDetailPageActivity.class, open).setup().get();
        AlbumPackViewModel model = new ViewModelProvider(page).get(AlbumPackViewModel.class);
        assertTrue(PackTestConfig.until(() -> model.getImagesState().getValue().size() == 4));
        assertEquals("Trip", model.getImagesState().getValue().get(0).getAlbumName());

        // Add to WhatsApp (the pill above the bottom banner, 345 to 393 dp down), tapped until its sheet is there (a
        // further tap would replace it), then the sheet's add button
        ComposeView content = PackTestConfig.find(page.getWindow().getDecorView(), ComposeView.class);
        Fragment[] sheet = new Fragment[1];
        assertTrue(PackTestConfig.until(() -> {
            tap(content, content.getWidth() / 2f, 385 * dp);
            shadowOf(Looper.getMainLooper()).idle();
            return (sheet[0] = page.getSupportFragmentManager().findFragmentByTag("SimulateDownloadDialog")) != null;
        }));
        assertTrue(PackTestConfig.until(() -> sheet[0].getView() != null));
        // the sheet's add button as a user sees it: it and its ancestors visible in the shown sheet, on screen
        View add = sheet[0].getView().findViewById(R.id.active_btn);
        assertTrue(PackTestConfig.until(() -> add.isShown() && add.getGlobalVisibleRect(new Rect())));
        add.performClick();
        String[] made = new String[1];
        assertTrue(PackTestConfig.until(() -> {
            try {
                return (made[0] = ((List<StickerPack>) PackStore.getPacks(app)).stream()
                        .filter(p -> "Trip".equals(p.getName()) && p.getStickers().size() == 4).map(StickerPack::getIdentifier).findFirst().orElse(null)) != null;
            } catch (IllegalStateException e) { // read while the new pack's stickers are being written
                return false;
            }
        }));
        StickerPack pack = PackStore.getStickerPack(app, made[0]);
        for (Sticker sticker : pack.getStickers()) { // 512 px WebP stickers
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(app.getFileStreamPath(sticker.getImageFileName()).getPath(), size);
            assertEquals("image/webp", size.outMimeType);
            assertEquals(512, size.outWidth);
            assertEquals(512, size.outHeight);
        }
        PackEditorTest.answer(page, android.app.Activity.RESULT_OK);
        assertTrue(Prefs.getInstance().getBoolean("pack_activated_once", false));
    }

    /** A photo tapped on the album's page opens in the preview sheet, large across the screen. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aTappedPhotoOpensLargeInThePreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackTestConfig.install(app);
        ad.manager.AdManager.init(app);
        Media.install();
        for (int i = 1; i <= 3; i++) {
            Media.add(app, "Trip", "trip" + i + ".png", i);
        }
        shadowOf(app).grantPermissions(PermissionUtils.getStoragePermission());
        Intent open = new Intent(app, AlbumPackDetailPageActivity.class).putExtra("id", String.valueOf("Trip".hashCode()));
        FragmentActivity page = Robolectric.buildActivity(AlbumPackDetailPageActivity.class, open).setup().get();
        AlbumPackViewModel model = new ViewModelProvider(page).get(AlbumPackViewModel.class);
        assertTrue(PackTestConfig.until(() -> model.getImagesState().getValue().size() == 3));
        View decor = page.getWindow().getDecorView();
        ComposeView content = PackTestConfig.find(decor, ComposeView.class);
        float dp = app.getResources().getDisplayMetrics().density;
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // the first photo of the grid (three to a row, under the title); the grid's cells and the sheet's
        // thumbnails are under 100 dp wide, the preview of the photo spans the screen's 360 dp
        assertTrue(PackTestConfig.until(() -> {
            tap(content, 60 * dp, 170 * dp);
            screen.eraseColor(0);
            decor.draw(new Canvas(screen));
            for (int y = 0; y < screen.getHeight(); y += 4) {
                int run = 0;
                for (int x = 0; x < screen.getWidth(); x++) {
                    run = screen.getPixel(x, y) == 0xFF3E8EFF ? run + 1 : 0;
                    if (run > 300 * dp) {
                        return true;
                    }
                }
            }
            return false;
        }));
    }

    /**
     * A tap on the Compose content. It goes to the ComposeView's own touch handling, as Compose hit-tests its
     * content first; the stand-in's dispatch would hand it to a hosted Android view lying under the spot.
     */
    private static void tap(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The device's media store as the gallery screens query it: an images table (SQLite) filled through
     * ContentResolver.insert, answering the query arguments they pass (selection, group by, having, sort,
     * limit, offset) and opening an image by its content URI.
     */
    public static final class Media extends ContentProvider {
        private SQLiteDatabase db;

        /** Registers the store under MediaStore's authority. */
        static void install() {
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        }

        /** Writes a 64x64 image under Pictures/album and adds it to the store; its content URI. */
        static Uri add(Application app, String album, String name, long modified) throws Exception {
            File file = new File(android.os.Environment.getExternalStoragePublicDirectory("Pictures"), album + "/" + name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF3E8EFF);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Images.Media.SIZE, file.length());
            row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(album.hashCode()));
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            row.put(MediaStore.Images.Media.WIDTH, 64);
            row.put(MediaStore.Images.Media.HEIGHT, 64);
            row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
            return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, _size INTEGER, bucket_id TEXT,"
                    + " bucket_display_name TEXT, mime_type TEXT, width INTEGER, height INTEGER, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            args = args == null ? Bundle.EMPTY : args;
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("images");
            String selection = args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
            String[] selectionArgs = args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
            if (uri.getPathSegments().size() > 3) { // one image
                selection = "_id = ?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
            }
            String sort = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
            String[] columns = args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
            if (sort == null && columns != null) {
                boolean descending = args.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION)
                        == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING;
                sort = String.join(", ", columns) + (descending ? " DESC" : " ASC");
            }
            String limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
            if (args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
                limit = args.getInt(ContentResolver.QUERY_ARG_LIMIT) + " OFFSET " + args.getInt(ContentResolver.QUERY_ARG_OFFSET);
            }
            return builder.query(db, projection, selection, selectionArgs,
                    args.getString(ContentResolver.QUERY_ARG_SQL_GROUP_BY), args.getString(ContentResolver.QUERY_ARG_SQL_HAVING),
                    sort, limit);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Bundle args = new Bundle();
            args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
            args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
            return query(uri, projection, args, null);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try (Cursor row = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (!row.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
