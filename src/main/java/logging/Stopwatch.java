package logging;

import android.os.SystemClock;

/**
 * Measures elapsed time in nanoseconds from {@link #start()} (or construction).
 */
public final class Stopwatch {

    private long startNanos;

    public Stopwatch() {
        startNanos = now();
    }

    private static long now() {
        return SystemClock.elapsedRealtimeNanos();
    }

    public Stopwatch start() {
        startNanos = now();
        return this;
    }

    public long elapsedNanos() {
        return now() - startNanos;
    }

    public long elapsed() {
        return elapsedNanos();
    }

    public long getElapsedTime() {
        return elapsedNanos();
    }

    /** Nanoseconds since the previous lap (or start), then starts the next lap. */
    public long nowNanos() {
        long t = now();
        long lap = t - startNanos;
        startNanos = t;
        return lap;
    }
}
