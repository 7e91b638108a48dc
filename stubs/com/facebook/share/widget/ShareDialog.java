// Stand-in for com.facebook.share.widget.ShareDialog (Facebook share SDK, not served here): hands the photos to
// the Facebook app as an ACTION_SEND(_MULTIPLE) of image files written to the app's cache, with the caption
// as text; without the Facebook app installed nothing happens.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class ShareDialog {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private ShareDialog() {
    }

    public static void show(Activity activity, ShareContent content) {
        if (!(content instanceof SharePhotoContent)) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        String caption = null;
        File dir = new File(activity.getCacheDir(), "facebook_share");
        dir.mkdirs();
        for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
            if (photo.getCaption() != null) {
                caption = photo.getCaption();
            }
            Bitmap bitmap = photo.getBitmap();
            if (bitmap == null) {
                continue;
            }
            File file = new File(dir, "photo_" + System.nanoTime() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                uris.add(Uri.fromFile(file));
            } catch (IOException ignored) {
                // a photo that can't be written is left out
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE)
                .setType("image/*")
                .setPackage(FACEBOOK_PACKAGE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        if (caption != null) {
            intent.putExtra(Intent.EXTRA_TEXT, caption);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no Facebook app: nothing to share to
        }
    }
}
