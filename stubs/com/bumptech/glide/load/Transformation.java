// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the members the app calls.
// A Transformation turns a decoded resource into another of the requested size.
package com.bumptech.glide.load;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

public interface Transformation<T> extends Key {
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
