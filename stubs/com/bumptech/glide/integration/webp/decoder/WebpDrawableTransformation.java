// Stand-in for com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation (Glide's WebP decoder,
// served only as an AAR): applies a Bitmap transformation to the drawable's frame.
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class WebpDrawableTransformation implements Transformation<WebpDrawable> {
    private final Transformation<Bitmap> wrapped;

    public WebpDrawableTransformation(Transformation<Bitmap> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Resource<WebpDrawable> transform(Context context, Resource<WebpDrawable> resource, int outWidth, int outHeight) {
        Bitmap frame = resource.get().getFirstFrame();
        Resource<Bitmap> out = wrapped.transform(context, BitmapResource.obtain(frame), outWidth, outHeight);
        if (out.get() == frame) {
            return resource;
        }
        // Only the first frame is transformed here, unlike Glide, which also hands the wrapped
        // transformation to the drawable so that every frame is transformed as it is decoded.
        WebpDrawable drawable = new WebpDrawable(out.get());
        return new Resource<WebpDrawable>() {
            @Override
            public Class<WebpDrawable> getResourceClass() {
                return WebpDrawable.class;
            }

            @Override
            public WebpDrawable get() {
                return drawable;
            }

            @Override
            public int getSize() {
                return out.getSize();
            }

            @Override
            public void recycle() {
            }
        };
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }
}
