// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the members the app calls.
package com.bumptech.glide.load.resource;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class UnitTransformation<T> implements Transformation<T> {
    private static final UnitTransformation<?> TRANSFORMATION = new UnitTransformation<>();

    @SuppressWarnings("unchecked")
    public static <T> UnitTransformation<T> get() {
        return (UnitTransformation<T>) TRANSFORMATION;
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
