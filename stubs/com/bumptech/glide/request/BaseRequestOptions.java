// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the options the app sets on a request.
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> implements Cloneable {
    protected DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    protected boolean skipMemoryCache;
    protected boolean onlyRetrieveFromCache;
    protected int placeholderId;
    protected Drawable placeholderDrawable;
    protected int errorId;
    protected Drawable errorDrawable;
    protected int overrideWidth = Target.SIZE_ORIGINAL;
    protected int overrideHeight = Target.SIZE_ORIGINAL;
    protected int timeoutMs;
    protected boolean dontAnimate;
    protected List<Transformation<Bitmap>> transformations = new ArrayList<>();
    protected Map<Class<?>, Transformation<?>> optionalTransformations = new LinkedHashMap<>();

    protected final T self() {
        return (T) this;
    }

    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return self();
    }

    public T skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return self();
    }

    public T onlyRetrieveFromCache(boolean flag) {
        onlyRetrieveFromCache = flag;
        return self();
    }

    public T placeholder(int resourceId) {
        placeholderId = resourceId;
        placeholderDrawable = null;
        return self();
    }

    public T placeholder(Drawable drawable) {
        placeholderDrawable = drawable;
        placeholderId = 0;
        return self();
    }

    public T error(int resourceId) {
        errorId = resourceId;
        errorDrawable = null;
        return self();
    }

    public T error(Drawable drawable) {
        errorDrawable = drawable;
        errorId = 0;
        return self();
    }

    public T override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return self();
    }

    public T override(int size) {
        return override(size, size);
    }

    public T timeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return self();
    }

    public T dontAnimate() {
        dontAnimate = true;
        return self();
    }

    /**
     * This stub only replaces the list of bitmap transformations, unlike Glide, which also
     * registers the transformation as an optional one for drawable results and marks a
     * transformation as set.
     */
    public T transform(Transformation<Bitmap> transformation) {
        transformations = new ArrayList<>();
        transformations.add(transformation);
        return self();
    }

    public <Y> T optionalTransform(Class<Y> resourceClass, Transformation<Y> transformation) {
        optionalTransformations.put(resourceClass, transformation);
        return self();
    }

    public T centerCrop() {
        return transform(new CenterCrop());
    }

    public T centerInside() {
        return transform(new CenterInside());
    }

    public T fitCenter() {
        return transform(new FitCenter());
    }

    public T circleCrop() {
        return transform(new CircleCrop());
    }

    /**
     * This stub decides what to copy by comparing values, unlike Glide, which tracks which options
     * were explicitly set. So here an explicitly set AUTOMATIC strategy, a zero timeout or a false
     * skipMemoryCache in o never overrides this request's value, while in Glide it does.
     */
    public T apply(BaseRequestOptions<?> o) {
        if (o.diskCacheStrategy != DiskCacheStrategy.AUTOMATIC) {
            diskCacheStrategy = o.diskCacheStrategy;
        }
        skipMemoryCache |= o.skipMemoryCache;
        onlyRetrieveFromCache |= o.onlyRetrieveFromCache;
        if (o.placeholderId != 0 || o.placeholderDrawable != null) {
            placeholderId = o.placeholderId;
            placeholderDrawable = o.placeholderDrawable;
        }
        if (o.errorId != 0 || o.errorDrawable != null) {
            errorId = o.errorId;
            errorDrawable = o.errorDrawable;
        }
        if (o.overrideWidth != Target.SIZE_ORIGINAL || o.overrideHeight != Target.SIZE_ORIGINAL) {
            overrideWidth = o.overrideWidth;
            overrideHeight = o.overrideHeight;
        }
        if (o.timeoutMs != 0) {
            timeoutMs = o.timeoutMs;
        }
        dontAnimate |= o.dontAnimate;
        if (!o.transformations.isEmpty()) {
            transformations = new ArrayList<>(o.transformations);
        }
        optionalTransformations.putAll(o.optionalTransformations);
        return self();
    }

    @Override
    public T clone() {
        try {
            BaseRequestOptions<T> copy = (BaseRequestOptions<T>) super.clone();
            copy.transformations = new ArrayList<>(transformations);
            copy.optionalTransformations = new LinkedHashMap<>(optionalTransformations);
            return (T) copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
