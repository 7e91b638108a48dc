package com.calrolin.common.utils;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random numbers in [from, to); an empty range gives {@code from}.
 */
public final class RandomUtils {

    private RandomUtils() {
    }

    public static int nextInt(int from, int to) {
        return to <= from ? from : ThreadLocalRandom.current().nextInt(from, to);
    }

    public static int randomInt(int from, int to) {
        return nextInt(from, to);
    }

    public static long nextLong(long from, long to) {
        return to <= from ? from : ThreadLocalRandom.current().nextLong(from, to);
    }

    public static long randomLong(long from, long to) {
        return nextLong(from, to);
    }

    public static long randomBetween(long from, long to) {
        return nextLong(from, to);
    }
}
