/*
 * closeQuietly ignores null and swallows any Exception from close(), so callers in finally blocks
 * need no try/catch of their own.
 */
package com.calrolin.common.utils;

import java.io.Closeable;

/**
 * Closes streams without throwing.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
