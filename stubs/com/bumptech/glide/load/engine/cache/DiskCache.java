// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the members the app calls.
package com.bumptech.glide.load.engine.cache;

import com.bumptech.glide.load.Key;

import java.io.File;

public interface DiskCache {
    String DEFAULT_DISK_CACHE_DIR = "image_manager_disk_cache";
    int DEFAULT_DISK_CACHE_SIZE = 250 * 1024 * 1024;

    File get(Key key);

    void clear();

    interface Factory {
        DiskCache build();
    }
}
