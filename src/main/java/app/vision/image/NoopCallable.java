/*
 * A shared, stateless Callable whose call reads a static field of MobileVisionBase, discards the
 * value, and always returns null.
 */
package app.vision.image;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

public final class NoopCallable
        implements Callable {
    public static final NoopCallable INSTANCE = new NoopCallable();

    @Override
    public final Object call() {
        int i = MobileVisionBase.g;
        return null;
    }

    private NoopCallable() {
    }
}
