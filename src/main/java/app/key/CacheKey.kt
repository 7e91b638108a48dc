/*
 * Cache key backed by a Digest. equals, hashCode and toString all use the digest's value string,
 * and the String constructor obtains the digest from the shared Hasher.
 */
package app.key

class CacheKey {
    val digest: Digest

    constructor(digest: Digest) {
        this.digest = digest
    }

    constructor(value: String?) : this(Hasher.instance().hash(value))

    fun getKey(): String {
        return digest.value
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is CacheKey) {
            return false
        }
        if (this === other) {
            return true
        }
        // Two keys are equal when their value strings match, even if they hold distinct Digest
        // objects.
        return getKey() == other.getKey()
    }

    override fun hashCode(): Int {
        return getKey().hashCode()
    }

    override fun toString(): String {
        return getKey()
    }
}
