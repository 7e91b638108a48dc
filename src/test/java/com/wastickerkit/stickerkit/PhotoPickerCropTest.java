/*
 * Three tests drive the picker and gallery code against Robolectric. The crop test draws an
 * 800x400 photo and asks ImagePicker to prepare a crop. It replays the recorded crop intent in a
 * real UCropActivity and feeds that activity's result back into the picker's onActivityResult. The
 * gallery test hosts GalleryEditorFragment without media permission, then grants READ_MEDIA_IMAGES
 * and pauses and resumes the activity. The pick test only checks the intent that pickImage starts
 * from a headless fragment.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import app.util.ImagePicker;
import com.yalantis.ucrop.UCropActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The photo picker's uCrop path. ImagePicker starts the crop screen (request 69) for a picked photo with a
 * square aspect ratio; the crop screen writes the centred square into Pictures; the picker's result handler
 * hands that Uri to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerCropTest {

    @Test
    public void pickedPhotoIsCroppedSquareAndDelivered() throws Exception {
        core.AppContext.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // 800 x 400: blue sides, green centre square (x 200..600).
        Bitmap photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        // A centred square of an 800x400 image has side 400 and spans x 200..600, which is exactly
        // the green rectangle. The whole crop should therefore be green, with no blue.
        new Canvas(photo).drawRect(200, 0, 600, 400, green);
        File picked = new File(host.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImagePicker picker = new ImagePicker();
        // The returned Uri is where the crop is to be written; it is compared later with the Uri
        // the callback receives.
        Uri destination = picker.prepareCropOutput(host, 0, Uri.fromFile(picked));
        assertNotNull(destination);

        // Pops the recorded start-for-result, so its request code and intent can be checked and
        // replayed.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(69, started.requestCode);
        assertEquals(UCropActivity.class.getName(), started.intent.getComponent().getClassName());
        org.junit.Assert.assertTrue(picker.isRequestCode(started.requestCode));

        // Building UCropActivity from the recorded intent runs the crop screen as the system would
        // have started it.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, started.intent).setup().get();
        crop.cropAndSaveImage();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();

        List<Uri> delivered = new ArrayList<>();
        // The callback records both success and failure, so the size check below catches a
        // failure, a missing call or a repeated call.
        picker.onActivityResult(null, started.requestCode, result, false, new ImagePicker.Callback() {
            @Override
            public void onPicked(Uri uri) {
                delivered.add(uri);
            }

            @Override
            public void onFailed() {
                delivered.add(null);
            }
        });
        // Runs anything the result handler posted to the main looper before the callback list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, delivered.size());
        assertEquals(destination, delivered.get(0));
        Bitmap cropped = BitmapFactory.decodeFile(delivered.get(0).getPath());
        assertEquals(400, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
        // Cropped x 10 and x 390 map to source x 210 and x 590, both inside the green band; blue
        // would mean the crop was not centred.
        assertEquals(Color.GREEN, cropped.getPixel(10, 200));
        assertEquals(Color.GREEN, cropped.getPixel(390, 200));
    }
    @Test
    public void galleryListShowsOnceAccessIsGrantedInSettings() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        core.AppContext.init(application);
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> controller =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        androidx.fragment.app.FragmentActivity activity = controller.get();
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        root.setId(android.view.View.generateViewId());
        activity.setContentView(root);
        app.gallery.GalleryEditorFragment editor = new app.gallery.GalleryEditorFragment();
        editor.setArguments(new android.os.Bundle());
        activity.getSupportFragmentManager().beginTransaction().replace(root.getId(), editor).commitNow();
        android.view.View list = editor.requireView().findViewById(R.id.content_rv);
        // Without media permission the list starts invisible.
        assertEquals(android.view.View.INVISIBLE, list.getVisibility());

        // the user grants photo access in the system settings and comes back
        shadowOf(application).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        // The grant and a pause/resume are all that happen between the two visibility checks, so
        // the list must be refreshed when the screen resumes.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(android.view.View.VISIBLE, list.getVisibility());
        // Once photos can be listed, the empty view is hidden.
        assertEquals(android.view.View.INVISIBLE, editor.requireView().findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void galleryPickOffersTheUsersPhotos() {
        core.AppContext.init(RuntimeEnvironment.getApplication());
        androidx.fragment.app.FragmentActivity host =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.fragment.app.Fragment fragment = new androidx.fragment.app.Fragment();
        // The fragment is added by tag with no view; it only serves as the host that pickImage
        // launches from.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();

        new ImagePicker().pickImage(fragment);

        Intent pick = shadowOf(host).getNextStartedActivity();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker asks for images from the shared external MediaStore collection rather than a
        // document chooser.
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }
}
