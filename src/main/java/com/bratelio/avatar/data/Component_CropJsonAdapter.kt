/*
 * Converts Component.Crop to and from a JSON object with the int keys w, h, x and y. All four keys
 * are required: a missing key throws missingProperty, and an explicit null throws unexpectedNull.
 * Unknown keys are skipped with their values. toJson writes the keys in the order w, h, x, y and
 * rejects a null value.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Component_CropJsonAdapter(moshi: Moshi) : JsonAdapter<Component.Crop>() {
    private val options: JsonReader.Options = JsonReader.Options.of("w", "h", "x", "y")
    /**
     * One int adapter serves all four keys.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "w")
    override fun toString(): String = StringBuilder(36).append("GeneratedJsonAdapter(").append("Component.Crop").append(')').toString()
    override fun fromJson(reader: JsonReader): Component.Crop {
        // Null here means the key has not been seen yet, which is how the missing-key checks at
        // the end detect it.
        var width: Int? = null
        var height: Int? = null
        var x: Int? = null
        var y: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> width = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("w", "w", reader))
                1 -> height = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("h", "h", reader))
                2 -> x = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader))
                3 -> y = (intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader))
                else -> Unit
            }
        }
        reader.endObject()
        // Checked only after the whole object is read. For example, {"w":10,"h":20,"x":0} is
        // consumed and then throws for the missing "y".
        return Component.Crop(width ?: throw Util.missingProperty("w", "w", reader), height ?: throw Util.missingProperty("h", "h", reader), x ?: throw Util.missingProperty("x", "x", reader), y ?: throw Util.missingProperty("y", "y", reader))
    }

    override fun toJson(writer: JsonWriter, value: Component.Crop?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("w")
        intAdapter.toJson(writer, value.w)
        writer.name("h")
        intAdapter.toJson(writer, value.h)
        writer.name("x")
        intAdapter.toJson(writer, value.x)
        writer.name("y")
        intAdapter.toJson(writer, value.y)
        writer.endObject()
    }
}
