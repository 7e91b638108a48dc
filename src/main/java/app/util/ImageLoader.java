/*
 * Loads images into ImageViews. Every overload taking an ImageView ends in request, which keys the
 * source together with its shape and size and answers from the memory LruCache when it can.
 * Otherwise it shows the placeholder and decodes on a three-thread pool. decode resolves the kind
 * of source, downloading http(s) images once into a disk cache keyed by an MD5 of the URL. The
 * result is rounded or circle-cropped, cached in memory and set on the main thread only if it is
 * still the view's current request. paused blocks new downloads.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.bitmap.callback.BitmapCallback;
import app.image.ImageLoadListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Static image facade: resolves a source (http(s) URL, file path or file:// Uri, asset:///, content://,
 * android.resource://, File, Uri, resource id, Bitmap, Drawable), decodes it on a worker thread, keeps it
 * in a memory cache (downloads also in a disk cache under cacheDir/image_cache) and sets it into the
 * ImageView on the main thread, with an optional placeholder, corner radius (dp) or circle crop.
 */
public final class ImageLoader {

    private static final String TAG = "ImageLoader";
    /**
     * Ints at or above this are treated as resource ids (placeholder or colour); smaller ints are
     * read as dp radii or pixel sizes.
     */
    private static final int RES_ID_MIN = 0x01000000;
    /**
     * Size bound that sampleSize uses in place of a target size of 0.
     */
    private static final int MAX_SIDE = 1024;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Up to three decodes or downloads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);
    /**
     * The budget of 32 MiB is counted in bitmap bytes through sizeOf, so large images evict more
     * entries.
     */
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The latest request of each view, so a late result of an older one is dropped. */
    private static final Map<ImageView, String> CURRENT = new WeakHashMap<>();
    /**
     * Created on first use by client() and shared by all downloads.
     */
    private static OkHttpClient httpClient;
    /** Backgrounds of the letter avatars, picked by the name's hash. */
    private static final int[] LETTER_COLORS = {0xFF5C6BC0, 0xFF26A69A, 0xFFFFA726, 0xFFEF5350, 0xFF8D6E63, 0xFF42A5F5};
    /**
     * Volatile because pauseRequests and init write it on the caller's thread while decode reads
     * it on pool threads.
     */
    private static volatile boolean paused;

    private ImageLoader() {
    }

    // ---- setup and cache ----

    public static void init() {
        // Clears the pause so uncached http images download again.
        paused = false;
    }

    public static void preload(Activity activity) {
        paused = false;
    }

    public static void pauseRequests(Context context) {
        // While paused, decode returns null for an http source with no disk copy, so the request
        // ends in onLoadFailed with a cannot-decode error. Cached, local and resource sources
        // still load.
        paused = true;
    }

    public static void clearCache(Context context) {
        // Empties the memory cache and deletes the files in image_cache; views already showing a
        // bitmap keep it.
        MEMORY.evictAll();
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** The disk-cached copy of a downloaded image, or null. */
    public static File getCachedFile(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        // Only checks for the file named by key(url); nothing is fetched.
        File f = new File(cacheDir(context), key(url));
        return f.exists() ? f : null;
    }

    public static File getCacheFile(Context context, String url) {
        return getCachedFile(context, url);
    }

    public static File getLocalFile(Context context, String url) {
        return loadFile(context, url);
    }

    public static File find(Context context, String url) {
        return getCachedFile(context, url);
    }

    /** A local file for the source: the file itself, the cached download, or (off the main thread) a new download. */
    public static File loadFile(Context context, String src) {
        if (context == null || TextUtils.isEmpty(src)) {
            return null;
        }
        File local = localFile(src);
        if (local != null && local.exists()) {
            return local;
        }
        File cached = getCachedFile(context, src);
        // On the main thread an uncached http image is not downloaded, since the call would block.
        // Non-http sources with no local file also give the cached lookup, which is null.
        if (cached != null || !isHttp(src) || Looper.myLooper() == Looper.getMainLooper()) {
            return cached;
        }
        try {
            return download(context, src);
        } catch (IOException e) {
            Log.w(TAG, "download failed " + src, e);
            return null;
        }
    }

    // ---- plain loads ----

    public static void load(ImageView view, Object src) {
        // Zeros mean no placeholder, no rounding and the view's own size.
        request(view, src, 0, 0, false, 0, 0, null, null);
    }

    public static void loadUri(ImageView view, Object src) {
        load(view, src);
    }

    public static void loadInto(ImageView view, Object src) {
        load(view, src);
    }

    public static void loadInto(ImageView view, Object src, ImageLoadListener listener) {
        request(view, src, 0, 0, false, 0, 0, null, listener);
    }

    public static void loadImage(ImageView view, Object src) {
        load(view, src);
    }

    public static void loadBackground(ImageView view, Object src) {
        load(view, src);
    }

    public static void loadEmotionResource(ImageView view, Object src) {
        load(view, src);
    }

    /** (view, source, placeholder resource). */
    public static void load(ImageView view, Object src, int placeholder) {
        // b is 0, so loadInts takes a resource id as the placeholder and any other positive value
        // as a corner radius in dp.
        loadInts(view, src, placeholder, 0, null);
    }

    public static void loadImage(ImageView view, Object src, int placeholder) {
        load(view, src, placeholder);
    }

    public static void loadUrl(ImageView view, Object src, int placeholder) {
        load(view, src, placeholder);
    }

    public static void loadWithPlaceholder(ImageView view, Object src, int placeholder) {
        load(view, src, placeholder);
    }

    /** Two ints in either order: a resource id (placeholder/colour) and a corner radius in dp; two plain sizes are a target size. */
    public static void load(ImageView view, Object src, int a, int b) {
        loadInts(view, src, a, b, null);
    }

    public static void load(ImageView view, Object src, int a, int b, ImageLoadListener listener) {
        loadInts(view, src, a, b, listener);
    }

    public static void loadImage(ImageView view, Object src, int a, int b) {
        load(view, src, a, b);
    }

    public static void loadImageWithListener(ImageView view, Object src, int a, int b, ImageLoadListener listener) {
        loadInts(view, src, a, b, listener);
    }

    public static void loadWithPlaceholder(ImageView view, Object src, int a, int b) {
        load(view, src, a, b);
    }

    public static void loadThumb(ImageView view, Object src, int a, int b) {
        load(view, src, a, b);
    }

    public static void loadRounded(ImageView view, Object src, int a, int b) {
        load(view, src, a, b);
    }

    public static void loadRoundedImage(ImageView view, Object src, int a, int b) {
        load(view, src, a, b);
    }

    public static void loadRoundImage(ImageView view, Object src, int a, int b) {
        load(view, src, a, b);
    }

    public static void loadRoundedUri(ImageView view, Object src, int a, int b) {
        load(view, src, a, b);
    }

    public static void loadUriRounded(ImageView view, Object src, int a, int b) {
        load(view, src, a, b);
    }

    public static void loadUrlRounded(ImageView view, Object src, int a, int b) {
        load(view, src, a, b);
    }

    public static void loadUrlWithBackground(ImageView view, Object src, int a, int b) {
        load(view, src, a, b);
    }

    public static void loadResource(ImageView view, int res, int placeholder) {
        load(view, res, placeholder);
    }

    /** Circle crop with a placeholder resource. */
    public static void loadRound(ImageView view, Object src, int placeholder) {
        // circle=true crops to a centred square and rounds it to a full circle in the pool.
        request(view, src, placeholder, 0, true, 0, 0, null, null);
    }

    public static void loadAvatar(ImageView view, Object src, int placeholder) {
        loadRound(view, src, placeholder);
    }

    /** Circle crop; until (or unless) the image comes, the first letter of the name on a colour of its own. */
    public static void loadAvatar(ImageView view, Object src, String name) {
        request(view, src, 0, 0, true, 0, 0, letter(name, 0, view), null);
    }

    public static void loadAvatar(ImageView view, Object src, String name, int colorRes) {
        // A colorRes below RES_ID_MIN falls back to the colour picked from the name's hash.
        request(view, src, 0, 0, true, 0, 0, letter(name, colorRes, view), null);
    }

    public static void loadImage(ImageView view, Object src, String name) {
        loadAvatar(view, src, name);
    }

    public static void loadUrl(ImageView view, Object src, String name) {
        loadAvatar(view, src, name);
    }

    public static void loadFile(ImageView view, File file, int errorRes) {
        // errorRes is passed as the placeholder, which stays in the view when the load fails.
        request(view, file, errorRes, 0, false, 0, 0, null, null);
    }

    public static void loadWithSize(ImageView view, Object src, int width, int height, ImageLoadListener listener) {
        request(view, src, 0, 0, false, width, height, null, listener);
    }

    /** (view, source, width, height, animate, listener, placeholder colour). */
    public static void loadImage(ImageView view, Object src, int width, int height, boolean animate,
                                 ImageLoadListener listener, int placeholder) {
        // placeholder goes through request's resource-id test like any placeholderRes; width and
        // height are the decode target.
        request(view, src, placeholder, 0, false, width, height, null, listener);
    }

    public static void loadWithListener(ImageView view, Object src, boolean playOnce, ImageLoadListener listener) {
        request(view, src, 0, 0, false, 0, 0, null, listener);
    }

    public static void loadUrlWithCallback(ImageView view, Object src, ImageLoadListener listener) {
        request(view, src, 0, 0, false, 0, 0, null, listener);
    }

    /** Decodes the source off the main thread and hands the bitmap (or null) to the callback on the main thread. */
    public static void loadBitmap(Context context, String src, BitmapCallback callback) {
        // onStart runs synchronously on the caller's thread. No target size is given, so the
        // decode is bounded by MAX_SIDE, and the result skips the memory cache.
        if (callback != null) {
            callback.onStart();
        }
        POOL.execute(() -> {
            Bitmap bitmap = null;
            // Any exception, not just IOException, ends as a null result after logging.
            try {
                bitmap = decode(context, src, 0, 0);
            } catch (Exception e) {
                Log.w(TAG, "loadBitmap failed " + src, e);
            }
            Bitmap result = bitmap;
            if (callback != null) {
                MAIN.post(() -> callback.onResult(result));
            }
        });
    }

    // ---- the request ----

    private static void loadInts(ImageView view, Object src, int a, int b, ImageLoadListener listener) {
        // Examples: (placeholder, 8) and (8, placeholder) both give that placeholder with an 8 dp
        // radius. (200, 120) is a 200x120 target size. In (16, 16) neither side is over 64, so it
        // is a 16 dp radius and the second 16 is dropped.
        boolean aRes = a >= RES_ID_MIN;
        boolean bRes = b >= RES_ID_MIN;
        if (aRes || bRes) {
            request(view, src, aRes ? a : b, aRes ? b : a, false, 0, 0, null, listener);
        } else if (a > 0 && b > 0 && (a > 64 || b > 64)) {
            request(view, src, 0, 0, false, a, b, null, listener);
        } else {
            request(view, src, 0, Math.max(a, 0), false, 0, 0, null, listener);
        }
    }

    private static void request(ImageView view, Object src, int placeholderRes, int radiusDp, boolean circle,
                                int width, int height, Drawable placeholder, ImageLoadListener listener) {
        // A null view ends the call without touching the listener.
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // A drawable placeholder (the letter avatar) takes precedence; a resource one is looked up
        // only when none was given.
        if (placeholder == null && placeholderRes >= RES_ID_MIN) {
            placeholder = drawable(context, placeholderRes);
        }
        // dp to px: 8 dp at density 2.75 gives 22 px.
        float radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;
        // The key carries radius, shape and size, so the same source plain and rounded is cached
        // separately; a null source has no key.
        String key = src == null ? null : String.valueOf(src) + "|" + radiusDp + "|" + circle + "|" + width + "x" + height;
        // Recorded before the cache check, so an older pending load for this view is dropped even
        // when this one is a cache hit.
        CURRENT.put(view, key);
        Bitmap hit = key == null ? null : MEMORY.get(key);
        // A memory hit is set synchronously on the caller's thread, with no placeholder shown.
        if (hit != null) {
            deliver(view, key, hit, placeholder, listener);
            return;
        }
        // Setting the placeholder (possibly null) clears the previous image, so a reused view
        // doesn't show it while loading.
        view.setImageDrawable(placeholder);
        if (src == null) {
            if (listener != null) {
                listener.onLoadFailed(new IllegalArgumentException("no image source"));
            }
            return;
        }
        // A Drawable source is shown as it is: not cached, rounded or resized.
        if (src instanceof Drawable) {
            view.setImageDrawable((Drawable) src);
            if (listener != null) {
                listener.onResourceReady((Drawable) src);
            }
            return;
        }
        // A view that is not laid out yet reports 0, which sampleSize treats as no target.
        int w = width > 0 ? width : Math.max(view.getWidth(), 0);
        int h = height > 0 ? height : Math.max(view.getHeight(), 0);
        // placeholder is reassigned above, so the lambda needs this final copy; result and failure
        // below exist for the same reason.
        Drawable fallback = placeholder;
        POOL.execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                bitmap = decode(context, src, w, h);
                // The circle radius is half the shorter side of the decoded bitmap; round also
                // crops it square.
                if (bitmap != null && circle) {
                    bitmap = round(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, true);
                } else if (bitmap != null && radiusPx > 0) {
                    bitmap = round(bitmap, radiusPx, false);
                }
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = bitmap;
            Exception failure = error;
            MAIN.post(() -> {
                if (result != null) {
                    // Cached before the currency check, so a stale result still serves later
                    // requests for the same key.
                    MEMORY.put(key, result);
                }
                // The view asked for something else meanwhile, so neither the view nor the
                // listener sees this result.
                if (!key.equals(CURRENT.get(view))) {
                    return;
                }
                if (result != null) {
                    deliver(view, key, result, fallback, listener);
                } else {
                    // failure is null when decode returned null without throwing, such as a paused
                    // download or bytes BitmapFactory can't decode.
                    Log.w(TAG, "load failed " + src, failure);
                    if (listener != null) {
                        listener.onLoadFailed(failure != null ? failure : new IOException("cannot decode " + src));
                    }
                }
            });
        });
    }

    private static void deliver(ImageView view, String key, Bitmap bitmap, Drawable placeholder, ImageLoadListener listener) {
        // The listener gets the same drawable instance the view shows.
        Drawable d = new BitmapDrawable(view.getResources(), bitmap);
        view.setImageDrawable(d);
        if (listener != null) {
            listener.onResourceReady(d);
        }
    }

    // ---- decoding ----

    private static Bitmap decode(Context context, Object src, int width, int height) throws IOException {
        // Source kinds are tried in this order; a ready Bitmap is returned at its own size and not
        // sampled.
        if (src instanceof Bitmap) {
            return (Bitmap) src;
        }
        if (src instanceof Integer) {
            Drawable d = drawable(context, (Integer) src);
            return d == null ? null : toBitmap(d, width, height);
        }
        // Other objects, such as a Uri, are turned into their string form and go through the
        // string tests below.
        String s = src instanceof File ? ((File) src).getAbsolutePath() : String.valueOf(src);
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if (isHttp(s)) {
            File cached = getCachedFile(context, s);
            if (cached == null) {
                if (paused) {
                    return null;
                }
                // download blocks this pool thread until the file is complete in the disk cache.
                cached = download(context, s);
            }
            return decodeFile(cached, width, height);
        }
        File local = localFile(s);
        if (local != null && local.exists()) {
            return decodeFile(local, width, height);
        }
        String asset = assetPath(s);
        if (asset != null) {
            try (InputStream in = context.getAssets().open(asset)) {
                return decodeStream(in, width, height);
            }
        }
        // content: and android.resource: Uris are opened through the ContentResolver, which may
        // return null.
        if (s.startsWith("content:") || s.startsWith("android.resource:")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(s))) {
                return in == null ? null : decodeStream(in, width, height);
            }
        }
        // Anything left is read as an asset name. A missing one throws IOException, which request
        // reports to onLoadFailed.
        try (InputStream in = context.getAssets().open(s)) {
            return decodeStream(in, width, height);
        }
    }

    private static Bitmap decodeFile(File file, int width, int height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so the second can pick a sample size before
        // allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        o.inSampleSize = sampleSize(o.outWidth, o.outHeight, width, height);
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), o);
    }

    private static Bitmap decodeStream(InputStream in, int width, int height) throws IOException {
        // The stream is read fully into memory because each of the two decode passes needs the
        // data from the start.
        byte[] bytes = readAll(in);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        o.inSampleSize = sampleSize(o.outWidth, o.outHeight, width, height);
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
    }

    private static int sampleSize(int w, int h, int reqW, int reqH) {
        int maxW = reqW > 0 ? reqW : MAX_SIDE;
        int maxH = reqH > 0 ? reqH : MAX_SIDE;
        int s = 1;
        // Doubles while both sides halved again stay at or above the bound. 4000x3000 with no
        // target gives 2 (2000x1500), since 1000 < 1024. With a 300x300 target it gives 8
        // (500x375).
        while (w / (s * 2) >= maxW && h / (s * 2) >= maxH) {
            s *= 2;
        }
        return s;
    }

    private static Bitmap toBitmap(Drawable d, int width, int height) {
        // A BitmapDrawable's own bitmap is returned, not a copy. Others are drawn at the target
        // size, at their intrinsic size, or at 64 px when that is missing.
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = width > 0 ? width : (d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 64);
        int h = height > 0 ? height : (d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 64);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return b;
    }

    private static Bitmap round(Bitmap src, float radius, boolean circle) {
        int w = src.getWidth();
        int h = src.getHeight();
        int size = Math.min(w, h);
        int outW = circle ? size : w;
        int outH = circle ? size : h;
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // For a circle the shader is shifted to centre the square crop: a 300x200 source gives a
        // 200x200 output drawn from x 50 onward.
        if (circle) {
            android.graphics.Matrix m = new android.graphics.Matrix();
            m.setTranslate(-(w - size) / 2f, -(h - size) / 2f);
            shader.setLocalMatrix(m);
        }
        p.setShader(shader);
        // With the radius equal to half the side, this rounded rectangle is a full circle.
        c.drawRoundRect(new RectF(0, 0, outW, outH), radius, radius, p);
        return out;
    }

    // ---- sources ----

    private static boolean isHttp(String s) {
        return s.startsWith("http://") || s.startsWith("https://");
    }

    private static File localFile(String s) {
        // Asset file URLs are left to assetPath, and other file: Uris use their path. Only
        // absolute paths count as plain files, so relative names fall through to the asset lookup.
        if (s.startsWith("file:///android_asset/")) {
            return null;
        }
        if (s.startsWith("file:")) {
            String path = Uri.parse(s).getPath();
            return path == null ? null : new File(path);
        }
        return s.startsWith("/") ? new File(s) : null;
    }

    private static String assetPath(String s) {
        if (s.startsWith("asset:///")) {
            return s.substring("asset:///".length());
        }
        if (s.startsWith("file:///android_asset/")) {
            return s.substring("file:///android_asset/".length());
        }
        return null;
    }

    /**
     * Synchronized so concurrent pool threads share one client.
     */
    private static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    private static File download(Context context, String url) throws IOException {
        File dir = cacheDir(context);
        File target = new File(dir, key(url));
        File tmp = File.createTempFile(key(url), ".part", dir); // one per download: two loads of a url may overlap
        try (Response response = client().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status or a missing body fails the download; the catch below deletes the
            // temp file and rethrows.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        } catch (IOException e) {
            tmp.delete();
            throw e;
        }
        // Renamed only after a full write, so getCachedFile never sees a half-written download;
        // the .part file is removed when the download or the rename fails.
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot store " + target);
        }
        return target;
    }

    private static File cacheDir(Context context) {
        // The same image_cache folder that CacheFileLocator.ensureDirs creates; mkdirs is repeated
        // on each call so a cleared cache directory is recreated.
        File dir = new File(context.getCacheDir(), "image_cache");
        dir.mkdirs();
        return dir;
    }

    private static String key(String url) {
        try {
            // MD5 of the URL's UTF-8 bytes as 32 hex digits, zero-padded by %032x; the hash-code
            // fallback applies only if the digest cannot be made.
            byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    /**
     * Reads to the end of the stream into memory and leaves closing to the caller;
     * HttpClient.download also uses it.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Drawable drawable(Context context, int res) {
        try {
            // Resources throw for unknown ids; that ends as null, so a bad placeholder id shows
            // nothing.
            return context.getDrawable(res);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A circle with the name's first letter, on the given colour or one picked from the name. */
    private static Drawable letter(String name, int colorRes, ImageView view) {
        int color;
        // A colour resource wins. Otherwise an empty name gets light grey and any other name a
        // colour chosen by its hash, so the same name always gets the same colour.
        if (colorRes >= RES_ID_MIN) {
            color = view.getContext().getColor(colorRes);
        } else {
            color = TextUtils.isEmpty(name) ? Color.LTGRAY : LETTER_COLORS[Math.abs(name.hashCode()) % LETTER_COLORS.length];
        }
        String text = TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase();
        return new Drawable() {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                android.graphics.Rect b = getBounds();
                // The circle fills the shorter side, and the letter's text size is the radius.
                // Shifting by the average of ascent and descent centres it vertically.
                float r = Math.min(b.width(), b.height()) / 2f;
                paint.setColor(color);
                canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(r);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, b.exactCenterX(), b.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(android.graphics.ColorFilter filter) {
                paint.setColorFilter(filter);
            }

            @Override
            public int getOpacity() {
                // Translucent since the corners outside the circle stay clear.
                return android.graphics.PixelFormat.TRANSLUCENT;
            }
        };
    }
}
