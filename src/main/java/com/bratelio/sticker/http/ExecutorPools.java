/*
 * Hands out executors shared by string key, building each pool on first request and caching it in
 * a WeakValueMap, which holds it only weakly, so a request after a pool was collected builds a new
 * one. getDefaultExecutor always asks for a five-thread pool under one fixed key.
 */
package com.bratelio.sticker.http;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;


/**
 * Executor pools, cached by key.
 */
public abstract class ExecutorPools {

    private static final WeakValueMap executorCache = new WeakValueMap();

    public static Executor getDefaultExecutor() {
        return getOrCreateExecutor("http_engine_pool_key", 5, true);
    }

    private static Executor getOrCreateExecutor(String key, int poolSize, boolean useThreadPool) {
        Objects.requireNonNull(key);
        if (poolSize <= 0) throw new IllegalArgumentException("the pool size must more than 0");

        WeakValueMap cache = executorCache;
        Executor executor = (Executor) cache.get(key);
        if (executor == null) {
            // WeakValueMap locks on itself too, so re-reading under this lock makes racing callers
            // share one executor per key.
            synchronized (cache) {
                if (cache.get(key) == null) {
                    if(useThreadPool) {
                        executor = new ThreadPoolExecutor(poolSize, poolSize,
                                0L, TimeUnit.MILLISECONDS,
                                new PriorityBlockingQueue<Runnable>());
                    } else {
                        executor = Executors.newFixedThreadPool(poolSize);
                    }
                    cache.put(key, executor);
                } else {
                    executor = (Executor) cache.get(key);
                }
            }
        }
        return executor;
    }
}
