// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the members the app calls, doing the real
// work. Loads run on a small thread pool and are delivered to targets on the main thread; decoded results are
// kept in a memory cache, remote data in the disk cache directory "image_manager_disk_cache" of the app's
// cache dir (file <sha256(url)>.0, as Glide's DiskLruCache names it).
package com.bumptech.glide;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Glide {
    private static volatile Glide glide;
    final Context context;
    final ExecutorService executor;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final LruCache<String, Object> memoryCache = new LruCache<>(64);
    final Map<Object, RequestBuilder.Request> activeByTarget = new WeakHashMap<>();
    final File diskCacheDir;

    private Glide(Context context) {
        this.context = context;
        this.diskCacheDir = new File(context.getCacheDir(), DiskCache.DEFAULT_DISK_CACHE_DIR);
        AtomicInteger n = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "glide-source-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
    }

    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) {
                    Context app = context.getApplicationContext();
                    glide = new Glide(app != null ? app : context);
                }
            }
        }
        return glide;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context), context);
    }

    public static RequestManager with(Activity activity) {
        return with((Context) activity);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    public static RequestManager with(Fragment fragment) {
        Context context = fragment.getContext();
        if (context == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
        }
        return with(context);
    }

    public static RequestManager with(FragmentActivity activity) {
        return with((Context) activity);
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }

    public void trimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            memoryCache.evictAll();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            memoryCache.trimToSize(memoryCache.maxSize() / 2);
        }
    }
}
