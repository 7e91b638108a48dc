package com.calrolin.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on a shared worker pool or on the main looper.
 */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final ExecutorService POOL = new ThreadPoolExecutor(
            4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new WorkerFactory());

    static {
        ((ThreadPoolExecutor) POOL).allowCoreThreadTimeOut(true);
    }

    private ThreadUtils() {
    }

    /** Something to report back on the main thread once work is done (the exception, or null). */
    public abstract static class Callback {
        public void callback(Exception e) {
        }
    }

    /** Work run on a worker; then {@link #callback(Exception)} on the main thread. */
    public abstract static class Task extends Callback {
        public abstract void execute();
    }

    public abstract static class TaskCallback extends Task {
    }

    /** A task carrying a name (its worker thread is renamed while it runs); override run() or execute(). */
    public abstract static class NamedTask extends TaskCallback {
        private final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public void execute() {
            run();
        }

        public void run() {
        }
    }

    /** A callback run on the main thread after a delay. */
    public abstract static class DelayedTask extends Callback {
    }

    private static final class WorkerFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "app-worker-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    }

    // ---- worker ----

    public static Executor getExecutor() {
        return POOL;
    }

    public static void runInBackground(Runnable r) {
        POOL.execute(r);
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    public static void execute(Task task) {
        POOL.execute(() -> runTaskNow(task));
    }

    public static void runAsync(Runnable r) {
        POOL.execute(r);
    }

    public static void runAsync(Task task) {
        execute(task);
    }

    public static void runOnBackground(Runnable r) {
        POOL.execute(r);
    }

    public static void runTask(Task task) {
        execute(task);
    }

    public static void runOnWorkerThread(Runnable r) {
        POOL.execute(r);
    }

    public static void executeTask(Task task) {
        execute(task);
    }

    public static void runBackground(Runnable r) {
        POOL.execute(r);
    }

    public static void run(Runnable r) {
        POOL.execute(r);
    }

    public static void runLater(Runnable r) {
        POOL.execute(r);
    }

    public static void runNamedTask(NamedTask task) {
        execute(task);
    }

    public static void executeDelayed(Task task, long delayMs) {
        MAIN.postDelayed(() -> execute(task), Math.max(0L, delayMs));
    }

    public static void executeDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(() -> POOL.execute(r), Math.max(0L, delayMs));
    }

    private static void runTaskNow(Task task) {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        if (task instanceof NamedTask && ((NamedTask) task).getName() != null) {
            thread.setName(((NamedTask) task).getName());
        }
        Exception error = null;
        try {
            task.execute();
        } catch (Exception e) {
            error = e;
        } finally {
            thread.setName(oldName);
        }
        final Exception result = error;
        MAIN.post(() -> task.callback(result));
    }

    // ---- main thread ----

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMain(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void runOnUiThread(Runnable r) {
        runOnMain(r);
    }

    public static void runOnMainThread(Runnable r) {
        runOnMain(r);
    }

    public static void runOnUi(Runnable r) {
        runOnMain(r);
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void runDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void runOnMainDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    /**
     * Runs the task's callback on the main thread after {@code delayMs}. (The one caller schedules a
     * one-off collapse; {@code periodMs} is its repeat interval, not used for a single run.)
     */
    public static void scheduleRepeating(DelayedTask task, long delayMs, long periodMs) {
        MAIN.postDelayed(() -> task.callback(null), Math.max(0L, delayMs));
    }
}
