package app.util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Blocking helpers for code that waits on a worker thread for callbacks to arrive.
 */
public final class SyncWaiter {

    private SyncWaiter() {
    }

    /** Waits until released {@code count} times (or a timeout). */
    public static final class BlockingWaiter {
        private final CountDownLatch latch;

        BlockingWaiter(int count) {
            latch = new CountDownLatch(Math.max(0, count));
        }

        /** Waits up to {@code timeoutMs}; true when fully released in time. */
        public boolean await(long timeoutMs) {
            try {
                return latch.await(Math.max(0L, timeoutMs), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }

        public void release() {
            latch.countDown();
        }

        public void countDown() {
            latch.countDown();
        }

        /** Releases all waiting at once. */
        public void signal() {
            while (latch.getCount() > 0) {
                latch.countDown();
            }
        }

        /** One awaited callback ended in failure: it counts as arrived. */
        public void signalFailure() {
            latch.countDown();
        }
    }

    /** Carries a value from a callback thread to the waiting one. */
    public static final class ResultHolder<T> {
        private volatile T value;

        public void set(T v) {
            value = v;
        }

        public void setResult(T v) {
            value = v;
        }

        public T get() {
            return value;
        }

        public T getResult() {
            return value;
        }
    }

    public static BlockingWaiter create(int count) {
        return new BlockingWaiter(count);
    }

    public static BlockingWaiter newWaiter(int count) {
        return new BlockingWaiter(count);
    }

    public static BlockingWaiter createBlockingWaiter(int count) {
        return new BlockingWaiter(count);
    }

    public static BlockingWaiter newLatch(int count) {
        return new BlockingWaiter(count);
    }

    /** Sleeps the calling thread for {@code ms} (nothing when not positive). */
    public static void sleep(long ms) {
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void waitFor(long ms) {
        sleep(ms);
    }
}
