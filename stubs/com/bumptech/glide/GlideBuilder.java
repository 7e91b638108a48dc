// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the members the app calls.
package com.bumptech.glide;

import com.bumptech.glide.load.engine.cache.DiskCache;

public final class GlideBuilder {
    DiskCache.Factory diskCacheFactory;

    public GlideBuilder setDiskCache(DiskCache.Factory diskCacheFactory) {
        this.diskCacheFactory = diskCacheFactory;
        return this;
    }
}
