// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the members the app calls, doing the real
// work: the model (http(s) URL, file, content/resource/asset Uri or path, resource id, bytes, Bitmap, Drawable)
// is fetched and decoded off the main thread with BitmapFactory, scaled to the override size as Glide's default
// downsample strategy does, transformed,
// and delivered to the ImageView / Target on the main thread, or through submit()'s future. Listeners come
// first and may consume the result; a failed load falls back to the error() request, then the error drawable.
package com.bumptech.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@SuppressWarnings({"unchecked", "rawtypes"})
public class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {
    private final RequestManager requestManager;
    private final Class<TranscodeType> transcodeClass;
    private Object model;
    private List<RequestListener<TranscodeType>> listeners = new ArrayList<>();
    private RequestBuilder<TranscodeType> errorBuilder;

    RequestBuilder(RequestManager requestManager, Class<TranscodeType> transcodeClass) {
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
    }

    public RequestBuilder<TranscodeType> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<TranscodeType> load(String model) {
        return load((Object) model);
    }

    public RequestBuilder<TranscodeType> load(Uri model) {
        return load((Object) model);
    }

    public RequestBuilder<TranscodeType> load(File model) {
        return load((Object) model);
    }

    public RequestBuilder<TranscodeType> load(Integer model) {
        return load((Object) model);
    }

    public RequestBuilder<TranscodeType> load(byte[] model) {
        return load((Object) model);
    }

    public RequestBuilder<TranscodeType> load(Bitmap model) {
        return load((Object) model).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
    }

    public RequestBuilder<TranscodeType> load(Drawable model) {
        return load((Object) model).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        listeners = new ArrayList<>();
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public RequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public RequestBuilder<TranscodeType> error(RequestBuilder<TranscodeType> errorBuilder) {
        this.errorBuilder = errorBuilder;
        return this;
    }

    @Override
    public RequestBuilder<TranscodeType> clone() {
        RequestBuilder<TranscodeType> copy = super.clone();
        copy.listeners = new ArrayList<>(listeners);
        return copy;
    }

    // ---- starting requests ----

    public Target<TranscodeType> into(ImageView view) {
        // Unlike Glide, into(ImageView) adds no transformation from the view's scale type, does
        // not check that it runs on the main thread, and does not wait for layout, so a view not
        // yet laid out loads at the original size.
        Target<TranscodeType> target = (Target<TranscodeType>) (Target) new ImageViewTarget(view);
        start(target, view);
        return target;
    }

    public <Y extends Target<TranscodeType>> Y into(Y target) {
        // The target's getSize() is never asked, so a CustomTarget built with a width and height
        // still loads at the original size unless override() is set, whereas Glide waits for that
        // size; a previous load into the same target is dropped without the onLoadCleared call
        // Glide makes.
        start(target, target);
        return target;
    }

    public FutureTarget<TranscodeType> submit() {
        return submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public FutureTarget<TranscodeType> submit(int width, int height) {
        RequestBuilder<TranscodeType> request = clone();
        if (width != Target.SIZE_ORIGINAL || height != Target.SIZE_ORIGINAL) {
            request.override(width, height);
        }
        // Listeners get a null target here, while Glide hands them the future itself.
        Future<TranscodeType> future = new Future<>(() -> request.loadWithListeners(null));
        requestManager.glide.executor.execute(future);
        return future;
    }

    private static final class Future<R> extends FutureTask<R> implements FutureTarget<R> {
        Future(java.util.concurrent.Callable<R> callable) {
            super(callable);
        }
    }

    final class Request {
        volatile boolean cancelled;
    }

    private void start(Target<TranscodeType> target, Object key) {
        Glide glide = requestManager.glide;
        Request request = new Request();
        synchronized (glide.activeByTarget) {
            Request previous = glide.activeByTarget.put(key, request);
            if (previous != null) {
                previous.cancelled = true;
            }
        }
        RequestBuilder<TranscodeType> snapshot = clone();
        target.onLoadStarted(snapshot.drawable(placeholderDrawable, placeholderId));
        int w = overrideWidth;
        int h = overrideHeight;
        if (target instanceof ImageViewTarget && w == Target.SIZE_ORIGINAL && h == Target.SIZE_ORIGINAL) {
            ImageView view = ((ImageViewTarget) target).view;
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                snapshot.sizeHint = new int[]{view.getWidth(), view.getHeight()};
            }
        }
        glide.executor.execute(() -> {
            Object outcome;
            try {
                outcome = snapshot.load();
            } catch (Exception e) {
                outcome = e instanceof GlideException ? e : new GlideException("Failed to load resource", e);
            }
            Object result = outcome;
            glide.mainHandler.post(() -> {
                if (request.cancelled) {
                    return;
                }
                synchronized (glide.activeByTarget) {
                    glide.activeByTarget.remove(key);
                }
                snapshot.deliver(result, target);
            });
        });
    }

    private void deliver(Object outcome, Target<TranscodeType> target) {
        if (outcome instanceof GlideException) {
            GlideException e = (GlideException) outcome;
            // The first listener that returns true ends the loop and also skips the error()
            // request, whereas Glide 4 calls every listener and starts the error() request either
            // way.
            for (RequestListener<TranscodeType> l : listeners) {
                if (l.onLoadFailed(e, model, target, true)) {
                    return;
                }
            }
            if (errorBuilder != null) {
                // The error request is keyed by a fresh object, so clear(view) cannot cancel it,
                // while in Glide clearing the view clears the error request as well.
                errorBuilder.start(target, new Object());
            } else {
                Drawable error = drawable(errorDrawable, errorId);
                target.onLoadFailed(error != null ? error : drawable(placeholderDrawable, placeholderId));
            }
            return;
        }
        Loaded loaded = (Loaded) outcome;
        // Here too the first listener returning true ends the loop, while Glide calls every
        // listener before it decides whether to update the target.
        for (RequestListener<TranscodeType> l : listeners) {
            if (l.onResourceReady((TranscodeType) loaded.value, model, target, loaded.source, true)) {
                return;
            }
        }
        target.onResourceReady((TranscodeType) loaded.value, null);
    }

    /** Loads on the calling thread and tells the listeners; used by submit(). */
    private TranscodeType loadWithListeners(Target<TranscodeType> target) throws Exception {
        Loaded loaded;
        try {
            loaded = load();
        } catch (Exception e) {
            GlideException ge = e instanceof GlideException ? (GlideException) e : new GlideException("Failed to load resource", e);
            for (RequestListener<TranscodeType> l : listeners) {
                if (l.onLoadFailed(ge, model, target, true)) {
                    break;
                }
            }
            if (errorBuilder != null) {
                return errorBuilder.clone().loadWithListeners(target);
            }
            throw ge;
        }
        for (RequestListener<TranscodeType> l : listeners) {
            if (l.onResourceReady((TranscodeType) loaded.value, model, target, loaded.source, true)) {
                break;
            }
        }
        return (TranscodeType) loaded.value;
    }

    // ---- the work ----

    private int[] sizeHint;

    private static final class Loaded {
        final Object value;
        final DataSource source;

        Loaded(Object value, DataSource source) {
            this.value = value;
            this.source = source;
        }
    }

    private static final class Data {
        byte[] bytes;
        File file;
        Bitmap bitmap;
        Drawable drawable;
        DataSource source = DataSource.LOCAL;
    }

    private Context context() {
        return requestManager.glide.context;
    }

    private String memoryKey() {
        return transcodeClass.getName() + "|" + model + "|" + overrideWidth + "x" + overrideHeight
                + "|" + (sizeHint == null ? "" : sizeHint[0] + "x" + sizeHint[1])
                + "|" + transformations + "|" + optionalTransformations.keySet();
    }

    private Loaded load() throws Exception {
        if (model == null) {
            throw new GlideException("Received null model");
        }
        boolean memoryCacheable = !skipMemoryCache && !(model instanceof Bitmap) && !(model instanceof Drawable)
                && !(model instanceof byte[]);
        String key = memoryKey();
        if (memoryCacheable) {
            Object cached = requestManager.glide.memoryCache.get(key);
            if (cached != null) {
                // A hit returns the stored object itself, so every target with this key gets the
                // same Drawable instance, whereas Glide gives each request its own Drawable.
                return new Loaded(cached, DataSource.MEMORY_CACHE);
            }
        }
        Data data = fetch();
        Object value = transcode(data);
        if (memoryCacheable && !(value instanceof File)) {
            requestManager.glide.memoryCache.put(key, value);
        }
        return new Loaded(value, data.source);
    }

    private Data fetch() throws Exception {
        Data data = new Data();
        Object m = model;
        if (m instanceof Bitmap) {
            data.bitmap = (Bitmap) m;
            return data;
        }
        if (m instanceof Drawable) {
            data.drawable = (Drawable) m;
            return data;
        }
        if (m instanceof byte[]) {
            data.bytes = (byte[]) m;
            return data;
        }
        if (m instanceof Integer) {
            Drawable d = context().getDrawable((Integer) m);
            if (d == null) {
                throw new GlideException("No drawable for resource " + m);
            }
            data.drawable = d;
            return data;
        }
        if (m instanceof File) {
            data.file = (File) m;
            return checkedFile(data);
        }
        if (m instanceof GlideUrl) {
            m = ((GlideUrl) m).toStringUrl();
        }
        String s = m.toString();
        Uri uri = Uri.parse(s);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return fetchRemote(s, data);
        }
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            String path = scheme == null ? s : uri.getPath();
            if (path != null && path.startsWith("/android_asset/")) {
                try (InputStream in = context().getAssets().open(path.substring("/android_asset/".length()))) {
                    data.bytes = readAll(in);
                }
                return data;
            }
            data.file = new File(path == null ? s : path);
            return checkedFile(data);
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            try (InputStream in = context().getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    throw new GlideException("No content for " + uri);
                }
                data.bytes = readAll(in);
            }
            return data;
        }
        throw new GlideException("No loader for model " + s);
    }

    private static Data checkedFile(Data data) throws GlideException {
        if (!data.file.isFile()) {
            throw new GlideException("File not found: " + data.file);
        }
        return data;
    }

    private Data fetchRemote(String url, Data data) throws Exception {
        File cacheFile = new File(requestManager.glide.diskCacheDir,
                new SafeKeyGenerator().getSafeKey(new GlideUrl(url)) + ".0");
        if (cacheFile.isFile()) {
            data.file = cacheFile;
            data.source = DataSource.DATA_DISK_CACHE;
            return data;
        }
        if (onlyRetrieveFromCache) {
            throw new GlideException("Failed to load model from cache: " + url);
        }
        // HttpURLConnection does not follow a redirect that changes protocol, such as http to
        // https, so such a load fails here, while Glide follows up to five redirects itself.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int timeout = timeoutMs > 0 ? timeoutMs : 2500;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new GlideException("Http request failed, status code: " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                data.bytes = readAll(in);
            }
        } finally {
            connection.disconnect();
        }
        data.source = DataSource.REMOTE;
        // Files written to this directory are never evicted or counted against a size limit,
        // unlike in Glide's disk cache.
        if (diskCacheStrategy.isDataCacheable()) {
            File dir = requestManager.glide.diskCacheDir;
            dir.mkdirs();
            File tmp = new File(dir, cacheFile.getName() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(data.bytes);
            }
            if (tmp.renameTo(cacheFile)) {
                data.file = cacheFile;
            }
        }
        return data;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private byte[] bytes(Data data) throws IOException {
        if (data.bytes == null && data.file != null) {
            try (InputStream in = new FileInputStream(data.file)) {
                data.bytes = readAll(in);
            }
        }
        return data.bytes;
    }

    private Object transcode(Data data) throws Exception {
        if (transcodeClass == File.class) {
            if (data.file != null) {
                return data.file;
            }
            byte[] bytes = data.bytes;
            if (bytes == null) {
                Bitmap bitmap = toBitmap(data);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                bytes = out.toByteArray();
            }
            File dir = new File(context().getCacheDir(), "glide_files");
            dir.mkdirs();
            File file = File.createTempFile("glide", ".data", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file;
        }
        if (transcodeClass == Bitmap.class) {
            return transform(toBitmap(data));
        }
        // Drawable (and its subclasses)
        if (data.drawable != null && !(data.drawable instanceof BitmapDrawable)) {
            // A non-bitmap Drawable, such as a vector resource, comes back with no transformation
            // applied, while Glide draws it into a bitmap to apply the bitmap transformations.
            return data.drawable;
        }
        if (data.bitmap == null && data.drawable == null && isAnimatedWebp(bytes(data))) {
            Bitmap first = decode(data.bytes);
            Resource<WebpDrawable> res = webpResource(new WebpDrawable(first));
            Transformation<WebpDrawable> t = (Transformation<WebpDrawable>) optionalTransformations.get(WebpDrawable.class);
            if (t != null) {
                int[] size = outSize(first);
                res = t.transform(context(), res, size[0], size[1]);
            }
            return res.get();
        }
        return new BitmapDrawable(context().getResources(), transform(toBitmap(data)));
    }

    private static Resource<WebpDrawable> webpResource(WebpDrawable drawable) {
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
                return drawable.getFirstFrame().getAllocationByteCount();
            }

            @Override
            public void recycle() {
            }
        };
    }

    private static boolean isAnimatedWebp(byte[] b) {
        if (b == null || b.length < 30 || b[0] != 'R' || b[1] != 'I' || b[2] != 'F' || b[3] != 'F'
                || b[8] != 'W' || b[9] != 'E' || b[10] != 'B' || b[11] != 'P') {
            return false;
        }
        // VP8X chunk with the animation flag
        return b[12] == 'V' && b[13] == 'P' && b[14] == '8' && b[15] == 'X' && (b[20] & 0x02) != 0;
    }

    private Bitmap toBitmap(Data data) throws Exception {
        if (data.bitmap != null) {
            return data.bitmap;
        }
        if (data.drawable != null) {
            if (data.drawable instanceof BitmapDrawable && ((BitmapDrawable) data.drawable).getBitmap() != null) {
                return ((BitmapDrawable) data.drawable).getBitmap();
            }
            int w = overrideWidth > 0 ? overrideWidth : Math.max(data.drawable.getIntrinsicWidth(), 1);
            int h = overrideHeight > 0 ? overrideHeight : Math.max(data.drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            data.drawable.setBounds(0, 0, w, h);
            data.drawable.draw(canvas);
            return bitmap;
        }
        return decode(bytes(data));
    }

    private Bitmap decode(byte[] bytes) throws GlideException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        int reqW = overrideWidth > 0 ? overrideWidth : (sizeHint != null ? sizeHint[0] : 0);
        int reqH = overrideHeight > 0 ? overrideHeight : (sizeHint != null ? sizeHint[1] : 0);
        int sample = 1;
        if (reqW > 0 && reqH > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
            while (opts.outWidth / (sample * 2) >= reqW && opts.outHeight / (sample * 2) >= reqH) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
        decodeOpts.inSampleSize = sample;
        decodeOpts.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOpts);
        if (bitmap == null) {
            throw new GlideException("Failed to decode image data of " + bytes.length + " bytes for " + model);
        }
        // A view's laid-out size only picks the power-of-two sample above, while Glide scales the
        // decode to that size; only an override reaches this exact scaling.
        if (overrideWidth > 0 && overrideHeight > 0) {
            // Glide's default downsample strategy (CENTER_OUTSIDE): scaled, up or down, until both sides cover the size
            float scale = Math.max(overrideWidth / (float) opts.outWidth, overrideHeight / (float) opts.outHeight);
            int w = Math.round(opts.outWidth * scale);
            int h = Math.round(opts.outHeight * scale);
            if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        }
        return bitmap;
    }

    private int[] outSize(Bitmap bitmap) {
        int w = overrideWidth > 0 ? overrideWidth : (sizeHint != null ? sizeHint[0] : bitmap.getWidth());
        int h = overrideHeight > 0 ? overrideHeight : (sizeHint != null ? sizeHint[1] : bitmap.getHeight());
        return new int[]{w, h};
    }

    private Bitmap transform(Bitmap bitmap) {
        if (transformations.isEmpty()) {
            return bitmap;
        }
        Resource<Bitmap> res = BitmapResource.obtain(bitmap);
        int[] size = outSize(bitmap);
        for (Transformation<Bitmap> t : transformations) {
            res = t.transform(context(), res, size[0], size[1]);
        }
        return res.get();
    }

    private Drawable drawable(Drawable drawable, int id) {
        if (drawable != null) {
            return drawable;
        }
        if (id != 0) {
            try {
                return requestManager.context.getDrawable(id);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /** The target into(ImageView) makes: shows the placeholder, the result, or the error drawable. */
    static final class ImageViewTarget implements Target<Object> {
        final ImageView view;

        ImageViewTarget(ImageView view) {
            this.view = view;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            view.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            view.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(Object resource, Transition<? super Object> transition) {
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            } else if (resource instanceof Drawable) {
                view.setImageDrawable((Drawable) resource);
                if (resource instanceof android.graphics.drawable.Animatable) {
                    ((android.graphics.drawable.Animatable) resource).start();
                }
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            // Nothing here stops a running Animatable, while Glide's ImageViewTarget stops it in
            // onLoadCleared.
            view.setImageDrawable(placeholder);
        }
    }
}
