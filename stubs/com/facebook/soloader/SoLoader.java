// Stand-in for com.facebook.soloader.SoLoader (not served here): the native libraries it would load are
// replaced by Java stand-ins (com.google.webp.libwebp), so loading only records the name.
package com.facebook.soloader;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SoLoader {
    private static volatile boolean initialized;
    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private SoLoader() {
    }

    public static void init(Context context, boolean nativeExoPackage) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean loadLibrary(String shortName) {
        if (!initialized) {
            throw new IllegalStateException("SoLoader.init() not yet called");
        }
        return loaded.add(shortName);
    }
}
