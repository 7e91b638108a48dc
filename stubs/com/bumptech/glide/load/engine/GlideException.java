// Stand-in for Glide 4 (com.bumptech.glide, served only as an AAR): the members the app calls.
package com.bumptech.glide.load.engine;

public final class GlideException extends Exception {
    public GlideException(String message) {
        super(message);
    }

    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
