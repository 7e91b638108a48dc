/*
 * Picks an image from the gallery for a Fragment or Activity host, then routes activity results by
 * request code to a Callback. Without clipping, the picked Uri is delivered directly; with
 * clipping, a uCrop screen is launched and its output file Uri is kept in resultUri until a later
 * crop result arrives. Results and crop launches are handed to ThreadUtils.post, so a caller must
 * forward onActivityResult only for codes accepted by isRequestCode. The static builders return
 * configured UCrop instances, writing to public Pictures or the cache directory, without starting
 * them.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.InputStream;
import java.util.Objects;

import app.pelrimex.ConfigLoader;
import app.crop.CropParameters;
import app.crop.ImageState;
import com.calrolin.common.utils.ThreadUtils;
import com.yalantis.ucrop.UCrop;
import bus.BusEvent;
import bus.EventBus;
import image2.GifUtil;
import core.AppContext;

public class ImagePicker {
    /**
     * Request codes checked by isRequestCode; 69 matches the code uCrop's start uses by default,
     * so uCrop results reach the RC_PICK_IMG_UCROP branch.
     */
    private static final int RC_PICK_IMG_GALLERY = 10001;
    private static final int RC_PICK_IMG_CAMERA = 20001;
    /**
     * Passed as the type argument to prepareCropOutput to mark the gallery or camera origin of a
     * crop.
     */
    private static final int RC_CLIP_GALLERY = 0;
    private static final int RC_CLIP_CAMERA = 1;

    private static final int RC_PICK_IMG_CROP = 30001;
    private static final int RC_PICK_IMG_UCROP = 69;

    private static final int STATE_GALLERY = 0;
    private static final int STATE_CAMERA = 1;

    /**
     * Destination of the most recent crop launch; it is overwritten on each clip and delivered for
     * camera results without clipping and for RC_PICK_IMG_CROP.
     */
    private Uri resultUri;

    private Uri pendingUri;

    /**
     * Starts as STATE_CAMERA and switches to STATE_GALLERY once a valid gallery launch begins.
     */
    private int state = STATE_CAMERA;

    /**
     * Used only as the crop aspect ratio in prepareCropOutput; 512 by 512 gives a square 1:1
     * frame.
     */
    private int outputWidth = 512;
    private int outputHeight = 512;

    public void pickImage(Fragment fragment) {
        launchGallery(fragment);
    }

    public void onActivityResult(Fragment fragment, int requestCode, Intent data, boolean clip, Callback callback) {
        postResult(fragment, requestCode, data, clip, callback);
    }

    /**
     * For example, 69 and 30001 return true, while the clip codes 0 and 1 return false.
     */
    public boolean isRequestCode(int requestCode) {
        return requestCode == RC_PICK_IMG_GALLERY
                || requestCode == RC_PICK_IMG_CAMERA
                || requestCode == RC_PICK_IMG_CROP
                || requestCode == RC_PICK_IMG_UCROP;
    }

    private boolean isHostValid(Object host) {
        return host instanceof Fragment || host instanceof Activity;
    }

    private void launchGallery(Object host) {
        if (!isHostValid(host)) {
            return;
        }
        // Set before launching. An invalid host returns early and leaves state unchanged.
        this.state = STATE_GALLERY;
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (host instanceof Fragment) {
                ((Fragment) host).startActivityForResult(intent, RC_PICK_IMG_GALLERY);
            } else if (host instanceof Activity) {
                ((Activity) host).startActivityForResult(intent, RC_PICK_IMG_GALLERY);
            }
            // Posted only after a successful launch; if startActivityForResult throws, the catch
            // skips this event.
            EventBus.getDefault().post(new BusEvent(900, "gallery_choose"));
        } catch (Exception e) {
            //ignore
        }
    }

    private void postResult(Object host, int requestCode, Intent data, boolean clip, Callback callback) {
        ThreadUtils.post(() -> handleResult(host, requestCode, data, clip, callback));
    }

    private void handleResult(Object host, int requestCode, Intent data, boolean clip, Callback callback) {
        handleActivityResult(host, requestCode, data, clip, callback);
    }

    private void handleActivityResult(Object host, int requestCode, Intent data, boolean clip, Callback callback) {
        // Unknown request codes fall through without calling the callback.
        switch (requestCode) {
            case RC_PICK_IMG_GALLERY:
                if (clip) {
                    ThreadUtils.post(() -> cropGalleryResult(host, data));
                } else {
                    deliverResult(data.getData(), callback);
                }
                break;
            case RC_PICK_IMG_CAMERA:
                // Copied into a local so the posted lambda uses the Uri as it was when the result
                // arrived, not a later field value.
                Uri pendingUri = this.pendingUri;
                if (clip) {
                    ThreadUtils.post(() -> cropCameraResult(host, pendingUri));
                } else {
                    deliverResult(resultUri, callback);
                }
                break;
            case RC_PICK_IMG_UCROP:
                deliverResult(UCrop.getOutput(data), callback);
                break;
            case RC_PICK_IMG_CROP:
                // Permission revocation is posted separately, while delivery of the same Uri
                // happens in this call.
                revokeUriAsync(resultUri);
                deliverResult(resultUri, callback);
                break;
        }
    }

    private void cropCameraResult(Object host, Uri data) {
        resultUri = prepareCropOutput(host, RC_CLIP_CAMERA, data);
    }

    private void cropGalleryResult(Object host, Intent data) {
        resultUri = prepareCropOutput(host, RC_CLIP_GALLERY, data.getData());
    }

    private void revokeUriAsync(Uri uri) {
        ThreadUtils.post(() -> revokeUriOnMainThread(uri));
    }

    private void revokeUriOnMainThread(Uri uri) {
        revokePermission(uri);
    }

    /**
     * A null callback drops the result. A null Uri, or an exception from onPicked, ends in
     * onFailed, so onFailed can follow a partly run onPicked.
     */
    private void deliverResult(Uri uri, Callback callback) {
        if (callback == null) {
            return;
        }
        if (uri != null) {
            try {
                callback.onPicked(uri);
            } catch (Exception e) {
                callback.onFailed();
            }
        } else {
            callback.onFailed();
        }
    }

    /**
     * Returns the destination Uri right after starting uCrop; the cropped image is written there
     * later and reported back through the activity result. It returns null for a host that is
     * neither Fragment nor Activity.
     */
    public Uri prepareCropOutput(Object host, int type, Uri source) {
        if (!isHostValid(host)) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the current millisecond count plus .jpg, so each launch targets a new
        // file.
        File output = new File(dir, System.currentTimeMillis() + ".jpg");
        output.getAbsolutePath();
        Uri destUri = Uri.fromFile(output);
        UCrop uCrop = UCrop.of(source, destUri);
        UCrop.Options options = new UCrop.Options();

        options.setFreeStyleCropEnabled(false);
        options.setAllowedGestures(3, 3, 3);
        options.setHideBottomControls(true);
        options.setShowCropGrid(false);
        options.setMaxBitmapSize(512);

        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setToolbarColor(Color.parseColor("#000000"));
        options.setStatusBarColor(Color.parseColor("#000000"));
        options.setToolbarTitle("");
        options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));

        uCrop.withOptions(options);
        uCrop.withAspectRatio(outputWidth, outputHeight);

        if (host instanceof Fragment) {
            uCrop.start(((Fragment)host).getContext(), ((Fragment)host));
        } else if (host instanceof Activity) {
            uCrop.start(((Activity)host));
        }
        // The event is posted with a 1000 ms delay after the crop screen is started.
        EventBus.getDefault().postDelayed(new BusEvent(900, "photo_clip"), 1000L);

        return destUri;
    }

    private void revokePermission(Uri uri) {
        // Null is ignored, so the crop branch can call this before any crop has set resultUri.
        if (uri == null) {
            return;
        }
            AppContext.getContext().revokeUriPermission(uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    public static interface Callback {
        void onPicked(Uri uri);
        void onFailed();
    }

    public static  UCrop startCrop(Uri data) {
        // Delegates to the cache builder with no segmentation, no source or chat id, and quality
        // -1.
        return buildCacheCrop(data, false, null, null, -1);
    }

    public static UCrop buildGalleryCrop(Uri data, int height, int width, boolean allowSegment, String source, String chatId) {
        // Segmentation stays on only when both the caller and ConfigLoader enable it; for example,
        // a true argument with a disabled config gives false.
        allowSegment = allowSegment && ConfigLoader.getInstance().isUcropSegmentEnabled();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        UCrop uCrop = UCrop.of(data, Uri.fromFile(new File(dir, System.currentTimeMillis() + ".webp")));
        UCrop.Options options = new UCrop.Options();

        options.setAllowedGestures(3, 3, 3);
        options.setHideBottomControls(true);
        options.setShowCropGrid(false);
        options.setMaxBitmapSize(512);

        options.setOutputSize(512, 512);
        options.setToolbarColor(Color.parseColor("#000000"));
        options.setStatusBarColor(Color.parseColor("#000000"));
        options.setToolbarTitle("");
        options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));

        options.setSegmentEnabled(allowSegment);

        options.setChatId(chatId);
        options.setSource(source);

        uCrop.withOptions(options);

        // The first ratio argument is height and the second is width.
        uCrop.withAspectRatio(height, width);

        return uCrop;
    }

    public static UCrop buildCacheCrop(Uri data, boolean allowSegment, String source, String chatId, int quality) {
        allowSegment = allowSegment && ConfigLoader.getInstance().isUcropSegmentEnabled();
        // Unlike buildGalleryCrop, the output goes to the app cache directory as <millis>.webp
        // with a fixed 512 by 512 output size.
        File dir = AppContext.getContext().getCacheDir();
        UCrop uCrop = UCrop.of(data, Uri.fromFile(new File(dir, System.currentTimeMillis() + ".webp")));
        UCrop.Options options = new UCrop.Options();

        options.setAllowedGestures(3, 3, 3);
        options.setHideBottomControls(true);
        options.setShowCropGrid(false);
        options.setCompressionQuality(quality);

        options.setMaxBitmapSize(512);

        options.setOutputSize(512, 512);
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setToolbarColor(Color.parseColor("#000000"));
        options.setStatusBarColor(Color.parseColor("#000000"));
        options.setToolbarTitle("");
        options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));

        options.setChatId(chatId);
        options.setSource(source);
        options.setSegmentEnabled(allowSegment);

        uCrop.withOptions(options);

        // setAnimatedDecoder is a static call, so the decoder is registered at class level on
        // every build, including through startCrop.
        UCrop.setAnimatedDecoder(ImagePicker::decodeImage);

        uCrop.withAspectRatio(512.0F, 512.0F);

        return uCrop;
    }

    // Reads the whole stream and converts it; any failure yields null.
    private static byte[] decodeImage(InputStream input, ImageState imageState, String ext, CropParameters cropParameters) {
        try {
            byte[] bytes = ImageLoader.readAll(input);
            // The match is exact and case-sensitive. Any other extension, including null, goes to
            // the GIF-to-WebP conversion.
            if (Objects.equals(ext, "webp")) {
                return AnimWebpScaler.INSTANCE.scaleAnimWebp(bytes, imageState, cropParameters);
            }
            return GifUtil.INSTANCE.gifToWebpBytes(bytes, imageState, cropParameters);
        } catch (Throwable e) {
            return null;
        }
    }
}
