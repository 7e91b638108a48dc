/*
 * Adapts ThreadLocalRandom to kotlin.random.Random, so each call uses the calling thread's
 * generator.
 */
package app.random

import java.util.Random

class ThreadLocalRandomSource : kotlin.random.Random() {
    override fun nextInt(from: Int, until: Int): Int {
        return java.util.concurrent.ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return java.util.concurrent.ThreadLocalRandom.current().nextLong(from, until)
    }

    /**
     * Keeps the top bitCount bits of one int. For 0, the mask (-0) shr 31 is 0, so the result is
     * 0.
     */
    override fun nextBits(bitCount: Int): Int = impl.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)

    val impl: Random
        get() = java.util.concurrent.ThreadLocalRandom.current()
}
