package app.key

import java.security.MessageDigest

/** A hashed cache key. */
class Digest(val value: String)

/** Hashes cache-key strings (SHA-256, lowercase hex); a null string hashes as empty. */
class Hasher private constructor() {

    fun hash(value: String?): Digest {
        val bytes = MessageDigest.getInstance("SHA-256").digest((value ?: "").toByteArray())
        return Digest(bytes.joinToString("") { "%02x".format(it) })
    }

    companion object {
        private val INSTANCE = Hasher()

        @JvmStatic
        fun instance(): Hasher = INSTANCE
    }
}
