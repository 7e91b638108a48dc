/*
 * Converts CMPConfig to and from JSON with Moshi. fromJson reads the three known keys through
 * shared long and int adapters, rejects explicit nulls, skips unknown keys, and notes each key it
 * saw by clearing a bit in a mask. With all three present it calls the constructor directly;
 * otherwise it reflectively calls the defaults constructor, passing the mask so missing fields get
 * their declared defaults. toJson writes all three fields.
 */
package com.bratelio.sticker.ads.cmp

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CMPConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CMPConfig>() {
    /**
     * Indexes match the when branches below: 0 enable_time, 1 update_timeout, 2 retry_mode; any
     * other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable_time", "update_timeout",
            "retry_mode")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "enable_time")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "retry_mode")

    /**
     * Looked up once and reused; a race between threads only repeats the lookup and stores an
     * equal constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CMPConfig>? = null

    override fun fromJson(reader: JsonReader): CMPConfig {
        // A set bit means that field still needs its default; reading a key clears bit 0, 1 or 2,
        // so all three present gives 0xFFFFFFF8.
        var mask0 = -1
        // These zeros are ignored by the defaults constructor while the matching mask bit stays
        // set.
        var enableTime: Long = 0L
        var updateTimeout: Long = 0L
        var retryMode: Int = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val result = longAdapter.fromJson(reader)
                    if (result == null) {
                        throw Util.unexpectedNull("enable_time", "enable_time", reader)
                    }
                    enableTime = result
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    val result = longAdapter.fromJson(reader)
                    if (result == null) {
                        throw Util.unexpectedNull("update_timeout", "update_timeout", reader)
                    }
                    updateTimeout = result
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    val result = intAdapter.fromJson(reader)
                    if (result == null) {
                        throw Util.unexpectedNull("retry_mode", "retry_mode", reader)
                    }
                    retryMode = result
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with only retry_mode present mask0 ends as 0xFFFFFFFB, so the reflective branch
        // runs and enable_time and update_timeout take their defaults.
        return if (mask0 == 0xFFFFFFF8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            CMPConfig(
                    enable_time = enableTime,
                    update_timeout = updateTimeout,
                    retry_mode = retryMode
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<CMPConfig> = this.constructorRef ?: CMPConfig::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Arguments follow the parameter lookup: the three values, the mask, then null for the
            // marker parameter.
            localConstructor.newInstance(
                    enableTime,
                    updateTimeout,
                    retryMode,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: CMPConfig?) {
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("enable_time")
        longAdapter.toJson(writer, value.enable_time)
        writer.name("update_timeout")
        longAdapter.toJson(writer, value.update_timeout)
        writer.name("retry_mode")
        intAdapter.toJson(writer, value.retry_mode)
        writer.endObject()
    }

    /**
     * 31 is the exact length of the produced text.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("CMPConfig").append(')')
    }
}
