/*
 * Wraps the pixel data of an ImageRequest in an IObjectWrapper and estimates its size in bytes.
 * Both methods switch on the same four format codes. wrapImage throws ImageFormatException for any
 * other code, while getImageBufferSize returns 0.
 */
package app.vision.image;

import com.google.android.gms.common.internal.GmsLogger;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import visionerror.ImageFormatException;

import visionimage.ImageRequest;

public class ImageUtils {

    private static final GmsLogger logger = new GmsLogger("MLKitImageUtils", "");

    /**
     * A single instance is created eagerly; the private constructor keeps any others from being
     * made.
     */
    private static final ImageUtils instance = new ImageUtils();

    public static ImageUtils getInstance() {
        return instance;
    }

    private ImageUtils() {
    }

    public IObjectWrapper wrapImage(ImageRequest imageRequest) throws ImageFormatException {
        switch (imageRequest.getFormat()) {
            case -1: // bitmap
                // checkNotNull throws if the request has no bitmap, instead of wrapping null.
                return ObjectWrapper.wrap(Preconditions.checkNotNull(imageRequest.getBitmap()));
            case 17: // NV21
            case 842094169: // YV12
                return ObjectWrapper.wrap(Preconditions.checkNotNull(imageRequest.getByteBuffer()));
            case 35: // YUV_420_888
                // Unlike the other cases, the media image is wrapped without a null check.
                return ObjectWrapper.wrap(imageRequest.getMediaImage());
            default:
                throw new ImageFormatException(
                        "Unsupported image format: " + imageRequest.getFormat(),
                        3);
        }
    }

    public int getImageBufferSize(ImageRequest imageRequest) {
        switch (imageRequest.getFormat()) {
            case -1:
                return Preconditions.checkNotNull(imageRequest.getBitmap()).getAllocationByteCount();
            case 17:
            case 842094169:
                return Preconditions.checkNotNull(imageRequest.getByteBuffer()).limit();
            case 35:
                // The size is taken as one and a half times the first plane's limit, using integer
                // arithmetic. For example, a limit of 1001 gives 3003 / 2 = 1501.
                return Preconditions.checkNotNull(imageRequest.getPlanes())[0].getBuffer().limit() * 3 / 2;
            default:
                // Unknown formats yield 0 here, where wrapImage throws instead.
                return 0;
        }
    }
}
