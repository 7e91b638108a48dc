package app.key

import com.calrolin.common.utils.DensityUtils

/** A hashed cache key: CacheKey's equality rests on [value]. */
class Digest(val value: String)

/** Hashes a cache key's text with the app's key hash (DensityUtils.hash, MD5 hex). */
class Hasher private constructor() {
    fun hash(text: String?): Digest = Digest(DensityUtils.hash(text ?: ""))

    companion object {
        private val shared = Hasher()

        fun instance(): Hasher = shared
    }
}
