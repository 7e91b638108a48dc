// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the members the app calls.
// The drawing behind the stock bitmap transformations.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class TransformationUtils {
    private static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;

    private TransformationUtils() {
    }

    private static Bitmap draw(BitmapPool pool, Bitmap in, int width, int height, Matrix m) {
        // This stub always uses ARGB_8888, unlike Glide's TransformationUtils, which asks the pool
        // for the source bitmap's own config and uses ARGB_8888 only when that config is null.
        Bitmap out = pool.get(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(in, m, new Paint(PAINT_FLAGS));
        return out;
    }

    public static Bitmap centerCrop(BitmapPool pool, Bitmap in, int width, int height) {
        if (in.getWidth() == width && in.getHeight() == height) {
            return in;
        }
        float scale = Math.max(width / (float) in.getWidth(), height / (float) in.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((width - in.getWidth() * scale) * 0.5f, (height - in.getHeight() * scale) * 0.5f);
        return draw(pool, in, width, height, m);
    }

    public static Bitmap fitCenter(BitmapPool pool, Bitmap in, int width, int height) {
        if (in.getWidth() == width && in.getHeight() == height) {
            return in;
        }
        float scale = Math.min(width / (float) in.getWidth(), height / (float) in.getHeight());
        int w = Math.round(in.getWidth() * scale);
        int h = Math.round(in.getHeight() * scale);
        if (w == in.getWidth() && h == in.getHeight()) {
            return in;
        }
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        return draw(pool, in, w, h, m);
    }

    public static Bitmap centerInside(BitmapPool pool, Bitmap in, int width, int height) {
        if (in.getWidth() <= width && in.getHeight() <= height) {
            return in;
        }
        return fitCenter(pool, in, width, height);
    }

    public static Bitmap circleCrop(BitmapPool pool, Bitmap in, int width, int height) {
        int size = Math.min(width, height);
        Bitmap square = centerCrop(pool, in, size, size);
        Bitmap out = pool.get(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(PAINT_FLAGS | Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    public static Bitmap roundedCorners(BitmapPool pool, Bitmap in, int radius) {
        Bitmap out = pool.get(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(PAINT_FLAGS | Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(in, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, in.getWidth(), in.getHeight()), radius, radius, paint);
        return out;
    }
}
