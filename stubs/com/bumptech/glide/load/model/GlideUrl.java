// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the members the app calls.
package com.bumptech.glide.load.model;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class GlideUrl implements Key {
    private final String url;

    public GlideUrl(String url) {
        this.url = url;
    }

    public String getCacheKey() {
        return url;
    }

    public String toStringUrl() {
        return url;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getCacheKey().getBytes(CHARSET));
    }

    @Override
    public String toString() {
        return url;
    }
}
