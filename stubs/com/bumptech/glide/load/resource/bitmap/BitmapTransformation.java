// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the members the app calls.
// Transformations of Bitmaps; SIZE_ORIGINAL sizes stand for the bitmap's own.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.target.Target;

import java.security.MessageDigest;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    /**
     * This stub's pool always allocates a new bitmap and drops anything it is given, unlike Glide,
     * which uses the app's shared BitmapPool.
     */
    static final BitmapPool POOL = new BitmapPool() {
        @Override
        public Bitmap get(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config == null ? Bitmap.Config.ARGB_8888 : config);
        }

        @Override
        public void put(Bitmap bitmap) {
        }
    };

    /**
     * This stub does not check the requested size, unlike Glide, which rejects a non-positive size
     * other than SIZE_ORIGINAL.
     */
    @Override
    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int w = outWidth == Target.SIZE_ORIGINAL ? source.getWidth() : outWidth;
        int h = outHeight == Target.SIZE_ORIGINAL ? source.getHeight() : outHeight;
        Bitmap out = transform(POOL, source, w, h);
        return out == source ? resource : BitmapResource.obtain(out);
    }

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes(CHARSET));
    }
}
