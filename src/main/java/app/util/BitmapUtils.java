/*
 * Static helpers that reshape Android bitmaps (grayscale, scale, fit into a box or a 512 by 512
 * square, rotate), encode them to WebP under a kilobyte cap, and probe images for size or
 * animation. Encoding runs through compressBitmapWebp, which first makes sure one native WebP
 * library load was attempted (recorded in webpLoadState). It then encodes either natively or with
 * Bitmap.compress, stepping quality down by 4 until the output fits. Several resizing helpers may
 * recycle their input, so callers must stop using the source after fitTo512Square, scaleBitmap,
 * scaleBitmapFilter, rotateByExif, or scaleBitmapMatrix with recycleSource set.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;

import com.facebook.soloader.SoLoader;
import com.google.webp.libwebp;
import com.calrolin.common.utils.DensityUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

import core.AppContext;
import logging.Logger;

/**
 * 位图工具类
 */
public abstract class BitmapUtils {
    /**
     * Draws the source through a color matrix with saturation 0 onto a new bitmap of the same
     * size; the result uses RGB_565, so it carries no alpha channel.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    // Draws a bitmap with a matrix transformation.
    private static void drawWithMatrix(final Bitmap src, Bitmap toFill, Matrix matrix) {
        // Any failure while drawing is swallowed, so toFill may be left blank or partly drawn;
        // detaching the bitmap afterwards releases the canvas's reference to toFill.
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(toFill);
            canvas.drawBitmap(src, matrix, paint);
            canvas.setBitmap(null);
        } catch (Throwable t) {
        }
    }


    /**
     * 确保位图为 512x512 的正方形
     */
    public static Bitmap ensureSquare512(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Only a bitmap that is not exactly 512 by 512 goes through fitTo512Square, which recycles
        // it; an exact match comes back as the same object.
        if (bitmap.getWidth() != 512 || bitmap.getHeight() != 512) {
            return BitmapUtils.fitTo512Square(bitmap);
        }
        return bitmap;
    }

    /**
     * 压缩位图
     */
    public static void compressBitmap(Bitmap bitmap, ByteArrayOutputStream dst, float maxKB) throws IOException {
        // Passing skipJNI as false means the native encoder is used whenever it loaded.
        compressBitmapWebp(bitmap, dst, maxKB, false);
    }

    /**
     * 压缩位图为 WebP 格式
     */
    public static void compressBitmapWebp(Bitmap bmpOriginal, ByteArrayOutputStream dst, float maxKB, boolean skipJNI) throws IOException {
        // With the native library loaded and skipJNI false, the pixels go to libwebp. Otherwise
        // Bitmap.compress is tried, and if that throws while the library is loaded (reachable only
        // with skipJNI true), the native encoder is used as a fallback.
        ensureWebpLoaded();
        if (webpLoadState == 1 && !skipJNI) {
            try {
                if (bmpOriginal.getConfig() != Bitmap.Config.ARGB_8888) {
                    bmpOriginal = bmpOriginal.copy(Bitmap.Config.ARGB_8888, false);
                }
                int width = bmpOriginal.getWidth();
                int height = bmpOriginal.getHeight();
                int bytes = bmpOriginal.getByteCount();

                ByteBuffer buffer = ByteBuffer.allocate(bytes);
                bmpOriginal.copyPixelsToBuffer(buffer);

                byte[] array = buffer.array();
                // Bytes per row; an ARGB_8888 bitmap 300 wide and 200 high has 240000 bytes,
                // giving a stride of 1200.
                int stride = bytes / height;

                int q = 100;
                byte[] webpData = libwebp.WebPEncodeRGBA(array, width, height, stride, q); // Encode Bitmap
                // 0.00097656f
                if ((webpData.length * 9.765625E-4f) <= maxKB) {
                    dst.write(webpData);
                    return;
                } else {
                    // Each retry lowers quality by 4 (96, 92, ... 4) and replaces the contents of
                    // dst with the new encoding. Once quality would reach 0, the loop returns with
                    // dst reset and empty, and no exception is raised.
                    while ((webpData.length * 9.765625E-4f) > maxKB) {
                        q -= 4;
                        dst.reset();
                        if (q <= 0) return;

                        webpData = libwebp.WebPEncodeRGBA(array, width, height, stride, q); // Encode Bitmap
                        dst.write(webpData);
                    }
                }
            } catch (Throwable t) {
                Logger.error("BitmapUtils", "compressBitmap: ", t);
                // Native failures are logged and rethrown, so the platform encoder is not tried
                // after a native error.
                throw t;
            }
        } else {
            try {
                compressWithPlatform(bmpOriginal, dst, maxKB);
            } catch (Throwable t) {
                // Without the native library, a platform failure is rethrown.
                if (webpLoadState != 1) {
                    throw t;
                }

                try {
                    if (bmpOriginal.getConfig() != Bitmap.Config.ARGB_8888) {
                        bmpOriginal = bmpOriginal.copy(Bitmap.Config.ARGB_8888, false);
                    }
                    int width = bmpOriginal.getWidth();
                    int height = bmpOriginal.getHeight();
                    int bytes = bmpOriginal.getByteCount();

                    ByteBuffer buffer = ByteBuffer.allocate(bytes);

                    bmpOriginal.copyPixelsToBuffer(buffer);
                    byte[] array = buffer.array();

                    int q = 100;
                    int stride = bytes / height;
                    // Bitmap.compress may have left partial output in dst before throwing, so dst
                    // is cleared before the native result is written.
                    dst.reset();
                    byte[] webpData = libwebp.WebPEncodeRGBA(array, width, height, stride, q);

                    // 0.00097656f

                    if ((webpData.length * 9.765625E-4f) <= maxKB) {
                        dst.write(webpData);
                    } else {
                        while ((webpData.length * 9.765625E-4f) > maxKB) {
                            q -= 4;
                            dst.reset();
                            if (q <= 0) return;

                            webpData = libwebp.WebPEncodeRGBA(array, width, height, stride, q);
                            dst.write(webpData);
                        }
                    }
                } catch (Throwable encodeError) {
                    Logger.error("BitmapUtils", "compressBitmap: ", encodeError);
                    throw encodeError;
                }
            }
        }
    }

    /**
     * Scales src uniformly to fit inside the target and centers it on a new bitmap. Example:
     * 100x50 into 200x200 gives ratio min(2, 4) = 2, a 200x100 image, and offsets dx 0 and dy 50.
     */
    public static Bitmap scaleAndCenter(Bitmap src, int dst_width, int dst_height) {
        if (src.getWidth() == dst_width && src.getHeight() == dst_height) {
            return src;
        }
        float scaleRatio = Math.min(
                (float) dst_width / src.getWidth(),
                (float) dst_height / src.getHeight());

        // -------- vv Check short-circuit conditions. vv --------

        int scaled_width = Math.round(src.getWidth() * scaleRatio);
        int scaled_height = Math.round(src.getHeight() * scaleRatio);

        // If the rounded fitted size equals the source size (ratio 1, as for 1000x500 into
        // 1000x800), src is returned at its own size rather than padded out to the target.
        if (src.getWidth() == scaled_width && src.getHeight() == scaled_height) {
            return src;
        }

        // -------- ^^ Check short-circuit conditions. ^^ --------

        scaled_width = (int) (src.getWidth() * scaleRatio);
        scaled_height = (int) (src.getHeight() * scaleRatio);
        int dx1 = (dst_width - scaled_width) / 2;
        int dy1 = (dst_height - scaled_height) / 2;

        // Falls back to ARGB_8888 when the source config is null, and carries over the source's
        // alpha flag.
        Bitmap dst = Bitmap.createBitmap(dst_width, dst_height, getConfigOrDefault(src));
        dst.setHasAlpha(src.hasAlpha());
        Matrix m = new Matrix();
        m.setScale(scaleRatio, scaleRatio);
        m.postTranslate(dx1, dy1);
        drawWithMatrix(src, dst, m);
        return dst;
    }

    /**
     * After the first attempt, repeated calls return at once, because loadWebpLibrary checks
     * webpLoadState.
     */
    public static void ensureWebpLoaded() {
        loadWebpLibrary();
    }

    /**
     * 获取图片尺寸
     */
    public static Pair getImageSize(String filePath) {
        // Decodes bounds only, so no pixel memory is allocated; the pair holds width first, then
        // height.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return new Pair<>(options.outWidth, options.outHeight);
    }

    private static Bitmap.Config getConfigOrDefault(Bitmap src) {
        return src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888;
    }

    /**
     * Reads the MediaStore orientation column for the URI. It yields -1 when the query returns
     * anything other than exactly one row, 0 when no cursor comes back, and otherwise the stored
     * value, which rotateByExif uses as degrees.
     */
    private static int readExifOrientation(Uri uri) {
        int EXIF_ROTATE_0 = 0;
        Context context = AppContext.getContext();

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() != 1) {
                cursor.close();
                return -1;
            }
            cursor.moveToFirst();
            EXIF_ROTATE_0 = cursor.getInt(0);
            cursor.close();
        }
        return EXIF_ROTATE_0;
    }

    /**
     * Because zoom is true, this always redraws into a new width by height bitmap, even when src
     * already fits.
     */
    public static Bitmap fitBitmap(Bitmap srcBitmap, int width, int height) {
        return fitBitmapInto(srcBitmap, width, height, true);
    }

    /**
     * With zoom false and src already inside the box, src itself is returned. Otherwise the result
     * is a new ARGB_8888 bitmap of exactly width by height, with src scaled by the smaller ratio,
     * so it can enlarge as well as shrink.
     */
    public static Bitmap fitBitmapInto(Bitmap srcBitmap, int width, int height, boolean zoom) {
        float srcWidth = srcBitmap.getWidth();
        float srcHeight = srcBitmap.getHeight();

        if (srcWidth <= width && srcHeight <= height && !zoom) {
            return srcBitmap;
        }

        Bitmap dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstBitmap);

        float ratio = Math.min((float) width / srcWidth, (float) height / srcHeight);

        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);

        float dx = 0, dy = 0;
        float scaleWidth = srcWidth * ratio;
        float scaleHeight = srcHeight * ratio;

        // Only the axis with spare room is centered. Example: 400x200 into 100x100 gives ratio
        // 0.25 and a 100x50 image, so the width branch is skipped and dy is 25.
        if (scaleWidth < width) {
            dx = (width - scaleWidth) / 2;
            matrix.postTranslate(dx, 0);
        } else if (scaleHeight < height) {
            dy = (height - scaleHeight) / 2;
            matrix.postTranslate(0, dy);
        }

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        canvas.drawBitmap(srcBitmap, matrix, paint);

        return dstBitmap;
    }

    /**
     * Reads the stream as text lines in the default charset until more than 20 characters are
     * collected or an empty line comes back, then reports whether that text contains ANIM. Any
     * error, including a URI that cannot be opened, yields false.
     */
    public static boolean isAnimatedWebpUri(Uri uri) {
        BufferedReader reader = null;
        InputStreamReader isr = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            InputStream in = AppContext.getContext().getContentResolver().openInputStream(uri);
            isr = new InputStreamReader(in);
            reader = new BufferedReader(isr);
            while (stringBuilder.length() <= 20) {
                String line = reader.readLine();
                if (StringUtils.isEmpty(line)) {
                    break;
                }
                stringBuilder.append(line);
            }
            return StringUtils.contains(stringBuilder.toString(), "ANIM");

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            DensityUtils.closeQuietly(isr);
            DensityUtils.closeQuietly(reader);
        }
        return false;
    }

    /**
     * Same line-based ANIM probe as isAnimatedWebpUri, applied to a file; a missing or unreadable
     * file yields false.
     */
    public static boolean isAnimatedWebpFile(File file) {
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            while (stringBuilder.length() <= 20) {
                String line = reader.readLine();
                if (StringUtils.isEmpty(line)) {
                    break;
                }
                stringBuilder.append(line);
            }
            return StringUtils.contains(stringBuilder.toString(), "ANIM");

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            DensityUtils.closeQuietly(fileReader);
            DensityUtils.closeQuietly(reader);
        }
        return false;
    }

    public static boolean isAnimatedWebpPath(String path) {
        return isAnimatedWebpFile(new File(path));
    }

    /**
     * Same probe, applied to an in-memory array.
     */
    public static boolean isAnimatedWebpBytes(byte[] bytes) {
        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        ByteArrayInputStream inputStream = null;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            inputStream = new ByteArrayInputStream(bytes);
            streamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(streamReader);
            while (stringBuilder.length() <= 20) {
                String line = reader.readLine();
                if (StringUtils.isEmpty(line)) {
                    break;
                }
                stringBuilder.append(line);
            }
            return StringUtils.contains(stringBuilder.toString(), "ANIM");

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            DensityUtils.closeQuietly(inputStream);
            DensityUtils.closeQuietly(streamReader);
            DensityUtils.closeQuietly(reader);
        }
        return false;
    }

    /**
     * Native WebP load state: 0 before any attempt, 1 after a successful load, 2 after a failed
     * one. loadWebpLibrary is its only writer and never retries after a failure.
     */
    private static int webpLoadState;

    /**
     * Synchronized so that concurrent first callers load at most once; SoLoader is initialized
     * with the app context only if it was not already initialized.
     */
    private static synchronized void loadWebpLibrary() {
        if (webpLoadState > 0) return;
        try {
            // Load the native webp library via SoLoader
            if (!SoLoader.isInitialized()) {
                SoLoader.init(AppContext.getContext(), false);
            }
            SoLoader.loadLibrary("webp");
            webpLoadState = 1;
        } catch (Throwable e) {
            webpLoadState = 2;
        }
    }

    /**
     * Platform WebP encode using the same quality ladder as the native path. dst should be empty
     * on entry, because the first pass appends to it and the size check counts everything dst
     * holds; if quality reaches 0, dst is left empty.
     */
    public static void compressWithPlatform(Bitmap bmpOriginal, ByteArrayOutputStream dst, float maxKB) {
        bmpOriginal.compress(Bitmap.CompressFormat.WEBP, 100, dst);
        int q = 100;

        if ((dst.toByteArray().length * 9.765625E-4f) <= maxKB) {
            return;
        } else {
            while ((dst.toByteArray().length * 9.765625E-4f) > maxKB) {
                q -= 4;
                dst.reset();
                if (q <= 0) return;
                bmpOriginal.compress(Bitmap.CompressFormat.WEBP, q, dst);
            }
        }
    }

    /**
     * 回收位图
     */
    public static void recycleBitmaps(Bitmap... bmps) {
        // Recycles in argument order but stops at the first null entry or the first bitmap that is
        // already recycled, leaving later arguments untouched; exceptions from recycle are
        // ignored.
        if (bmps == null) return;

        for (Bitmap bmp : bmps) {
            if (bmp == null) break;

            try {
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                } else {
                    break;
                }
            } catch (Exception ex) {
            }
        }
    }

    /*
     * 通过Exif旋转图片
     */
    public static Bitmap rotateByExif(Uri fileUri, Bitmap rawBitmap) {
        // An orientation of 0, or a failed lookup (-1), returns rawBitmap untouched; any positive
        // angle produces a rotated copy and recycles rawBitmap.
        int exifOrientation = readExifOrientation(fileUri);
        if (exifOrientation <= 0) return rawBitmap;
        Matrix matrix = new Matrix();

        matrix.postRotate(exifOrientation);
        final Bitmap rotatedBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), matrix, false);
        recycleBitmaps(rawBitmap);

        return rotatedBitmap;
    }

    /*
     * 旋转位图
     */
    public static Bitmap rotateBitmap(int degree, Bitmap srcBitmap) {
        // Returns a rotated copy with filtering on; unlike rotateByExif, the source is not
        // recycled.
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), m, true);
    }

    /**
     * 将位图写入到文件中
     */
    public static boolean saveBitmapAsWebp(final Bitmap bmp, final String location) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // Output is capped at 500 KB; any exception from encoding or writing is logged and
            // reported as false.
            compressBitmap(bmp, out, 500);
            byte[] bytes = out.toByteArray();
            FileUtils.writeBytes(location, bytes);
            return true;
        } catch (Throwable t) {
            Logger.exception("BitmapUtils", t);
            return false;
        } finally {
            DensityUtils.closeQuietly(out);
        }
    }

    public static boolean saveSquareThumbnail(final Bitmap bmp, final String location) {
        ByteArrayOutputStream out = null;
        Bitmap tmp = null;
        try {
            // fitTo512Square recycles bmp, so the caller's bitmap is unusable after this call; the
            // 512 square is encoded under 100 KB and recycled in finally.
            tmp = fitTo512Square(bmp);
            out = new ByteArrayOutputStream();
            compressBitmap(tmp, out, 100);
            byte[] bytes = out.toByteArray();
            FileUtils.writeBytes(location, bytes);
            return true;
        } catch (Throwable t) {
            Logger.exception("BitmapUtils", t);
            return false;
        } finally {
            DensityUtils.closeQuietly(out);
            recycleBitmaps(tmp);
        }
    }

    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        return scaleBitmapFilter(bm, newWidth, newHeight, false);
    }

    /*
        filter 参数不生效：始终不开启滤波，并回收原图
     */
    public static Bitmap scaleBitmapFilter(Bitmap bm, int newWidth, int newHeight, boolean filter) {
        return scaleBitmapMatrix(bm, newWidth, newHeight, false, true);
    }

    /**
     * @param bm            原始Bitmap
     * @param newWidth      目标宽度
     * @param newHeight     目标高度
     * @param filter        色素插值滤波，开启后图片质量提高
     * @param recycleSource 是否在成功后回收原图
     */
    public static Bitmap scaleBitmapMatrix(Bitmap bm, int newWidth, int newHeight, boolean filter, boolean recycleSource) {
        // Scales each axis independently, so the aspect ratio follows newWidth and newHeight; a
        // bitmap already at the target size is returned as is and is never recycled.
        if (bm == null) {
            return null;
        } else {
            if (bm.getWidth() == newWidth && bm.getHeight() == newHeight) {
                return bm;
            }
            int height = bm.getHeight();
            int width = bm.getWidth();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);

            // "RECREATE" THE NEW BITMAP
            Bitmap result = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, filter);
            if (recycleSource) {
                recycleBitmaps(bm);
            }
            return result;
        }
    }

    /**
     * 将位图调整为 512x512 的正方形
     */
    public static Bitmap fitTo512Square(Bitmap src) {
        // Scales by the smaller of 512/height and 512/width and centers along the short side.
        // Example: 1024 wide by 512 high gives ratio 0.5, a 512x256 image, and dy of 128. A null
        // src returns null, and any other src is recycled.
        if (src == null) {
            return null;
        }
        int imgHeight = src.getHeight();
        int imgWidth = src.getWidth();
        int dimens = 512;
        float ratio = Math.min(dimens / (float) imgHeight, dimens / (float) imgWidth);

        Matrix m = new Matrix();
        m.postScale(ratio, ratio);

        float dx = imgHeight > imgWidth ? (dimens - imgWidth * ratio) / 2 : 0f;
        float dy = imgHeight <= imgWidth ? (dimens - imgHeight * ratio) / 2 : 0f;

        Bitmap dst = Bitmap.createBitmap(dimens, dimens, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(dst);
        // Adds bitmap filtering and anti-aliasing to draws on this canvas, since drawBitmap below
        // passes no Paint.
        PaintFlagsDrawFilter pfdf = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        c.setDrawFilter(pfdf);
        c.translate(dx, dy);
        c.drawBitmap(src, m, null);
        recycleBitmaps(src);
        return dst;
    }

    /** A line describing an image file for logs: its path, size in bytes and pixel dimensions. */
    public static String getInfo(File file) {
        // A null or absent file gives a short message; otherwise only the bounds are decoded,
        // without loading pixels.
        if (file == null || !file.exists()) return "missing file " + file;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return file.getAbsolutePath() + " " + file.length() + " bytes " + options.outWidth + "x" + options.outHeight;
    }
}
