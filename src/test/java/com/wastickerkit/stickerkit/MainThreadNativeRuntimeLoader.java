package com.wastickerkit.stickerkit;

import android.graphics.Bitmap;
import java.nio.ByteBuffer;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;

/**
 * Test setup: loads Robolectric's native runtime as its default loader does (on the main thread, while the test
 * environment is set up), then makes its first NIO-buffer call there too. That first call fills the runtime's JNI
 * class cache; done lazily on one of the app's worker threads it sometimes failed to find java.nio classes and
 * aborted the whole JVM ("Class not found: java/nio/LongBuffer").
 */
public class MainThreadNativeRuntimeLoader extends DefaultNativeRuntimeLoader {
    @Override
    public synchronized void ensureLoaded() {
        boolean first = !loaded.get();
        super.ensureLoaded();
        if (first && ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            pixel.copyPixelsToBuffer(ByteBuffer.allocate(4));
            pixel.recycle();
        }
    }
}
