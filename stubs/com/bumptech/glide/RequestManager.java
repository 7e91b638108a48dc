// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the members the app calls.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.request.FutureTarget;

import java.io.File;

public class RequestManager {
    final Glide glide;
    final Context context;

    RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public <T> RequestBuilder<T> as(Class<T> resourceClass) {
        return new RequestBuilder<>(this, resourceClass);
    }

    public RequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return as(Bitmap.class);
    }

    public RequestBuilder<File> asFile() {
        return as(File.class);
    }

    public RequestBuilder<File> downloadOnly() {
        return as(File.class).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).skipMemoryCache(true);
    }

    public RequestBuilder<Drawable> load(Object model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> load(String model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> load(Uri model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> load(File model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> load(Integer model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> load(byte[] model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> load(Bitmap model) {
        return asDrawable().load(model);
    }

    public RequestBuilder<Drawable> load(Drawable model) {
        return asDrawable().load(model);
    }

    /** Cancels the load running into the view, so that its result no longer replaces what the view shows. */
    public void clear(View view) {
        // This only marks the request cancelled, so the view keeps what it shows, whereas Glide
        // also clears the request's target, which puts the placeholder, or nothing, back in the
        // view.
        synchronized (glide.activeByTarget) {
            RequestBuilder.Request request = glide.activeByTarget.remove(view);
            if (request != null) {
                request.cancelled = true;
            }
        }
    }

    /** Ends the request behind a future target; a finished one keeps its file. */
    public void clear(FutureTarget<?> target) {
        target.cancel(true);
    }
}
