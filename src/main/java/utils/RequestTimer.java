package utils;

import logging.Logger;

/** Waits on the calling (background) thread, so a fast request still takes a set time. */
public final class RequestTimer {
    private RequestTimer() {
    }

    /** Blocks for ms milliseconds; zero or less returns at once, an interruption ends the wait. */
    public static void sleep(long ms) {
        if (ms <= 0L) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Logger.error("RequestTimer", e);
            Thread.currentThread().interrupt();
        }
    }
}
