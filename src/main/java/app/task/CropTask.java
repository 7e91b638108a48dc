/*
 * Writes a cropped image file from an in-memory bitmap and the editor's crop state. execute
 * rotates the bitmap when the current angle is not zero. It then maps the crop rectangle from
 * screen space to bitmap pixels by subtracting the shown image's origin and dividing by the scale,
 * and clamps that region to the bitmap. Last, it shrinks the result to the maximum size if one is
 * set and compresses it to the output path. Missing input, or any IOException or RuntimeException
 * thrown on the way, yields null instead of the path.
 */
package app.task;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.crop.CropParameters;
import app.crop.ImageState;

/**
 * Cuts the crop window of an edited image (state: crop rectangle, shown image rectangle, scale and
 * rotation) out of the source bitmap and writes it to the output path.
 */
public class CropTask {

    private final Bitmap bitmap;
    private final String inputPath;
    private final String outputPath;
    private final ImageState imageState;
    private final CropParameters cropParameters;

    public CropTask(Bitmap bitmap, String inputPath, String outputPath, ImageState imageState, CropParameters cropParameters) {
        this.bitmap = bitmap;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.imageState = imageState;
        this.cropParameters = cropParameters;
    }

    /** Runs the crop; the output path on success, null on failure. */
    public String execute() {
        if (bitmap == null || bitmap.isRecycled() || imageState == null || outputPath == null) {
            return null;
        }
        try {
            RectF crop = imageState.getCropRect();
            RectF shown = imageState.getCurrentImageRect();
            float scale = imageState.getCurrentScale();
            if (crop == null || shown == null || scale <= 0) {
                return null;
            }
            Bitmap src = bitmap;
            float angle = imageState.getCurrentAngle();
            if (angle != 0f) {
                Matrix m = new Matrix();
                m.setRotate(angle);
                src = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            // For example, crop.left 150, shown.left 50 and scale 2 give a left edge of 50 bitmap
            // pixels, and a crop 400 wide gives a width of 200.
            int left = Math.round((crop.left - shown.left) / scale);
            int top = Math.round((crop.top - shown.top) / scale);
            int width = Math.round(crop.width() / scale);
            int height = Math.round(crop.height() / scale);
            // Clamping keeps the region inside src and at least one pixel in each direction, so
            // createBitmap gets valid bounds even when the crop window spills past the image.
            left = Math.max(0, Math.min(left, src.getWidth() - 1));
            top = Math.max(0, Math.min(top, src.getHeight() - 1));
            width = Math.max(1, Math.min(width, src.getWidth() - left));
            height = Math.max(1, Math.min(height, src.getHeight() - top));
            Bitmap out = Bitmap.createBitmap(src, left, top, width, height);
            if (cropParameters != null) {
                int maxX = cropParameters.getMaxResultImageSizeX();
                int maxY = cropParameters.getMaxResultImageSizeY();
                if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                    // The smaller ratio keeps the aspect ratio. For example, 2000x1000 with a
                    // 1000x1000 limit gives r 0.5 and a 1000x500 result.
                    float r = Math.min(maxX / (float) width, maxY / (float) height);
                    out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(width * r)), Math.max(1, Math.round(height * r)), true);
                }
            }
            // Without parameters, or with a null format, the output is PNG. A quality of zero or
            // less becomes 100.
            Bitmap.CompressFormat format = cropParameters != null && cropParameters.getCompressFormat() != null
                    ? cropParameters.getCompressFormat() : Bitmap.CompressFormat.PNG;
            int quality = cropParameters != null && cropParameters.getCompressQuality() > 0 ? cropParameters.getCompressQuality() : 100;
            try (OutputStream os = new FileOutputStream(outputPath)) {
                out.compress(format, quality, os);
            }
            return outputPath;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
