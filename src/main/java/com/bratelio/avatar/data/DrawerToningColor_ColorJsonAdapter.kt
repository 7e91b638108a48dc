/*
 * Converts DrawerToningColor.Color to and from a JSON object with keys "c" and "o", both required.
 * Parsing follows the same steps as the DrawerToningColor adapter: unknown keys are skipped, nulls
 * and missing keys raise errors, and the Color is built only after the closing brace.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DrawerToningColor_ColorJsonAdapter(moshi: Moshi) :
        JsonAdapter<DrawerToningColor.Color>() {
    private val options: JsonReader.Options = JsonReader.Options.of("c", "o")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "c")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "o")

    public override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("DrawerToningColor.Color").append(')')
    }

    public override fun fromJson(reader: JsonReader): DrawerToningColor.Color {
        reader.beginObject()
        var c: String? = null
        // Held as Float? so that a key never seen stays null and is reported by missingProperty
        // after the loop.
        var o: Float? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            0 -> c = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("c", "c",
                reader)
            1 -> o = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("o", "o", reader)
            }
        }
        reader.endObject()
        return DrawerToningColor.Color(
            c = c ?: throw Util.missingProperty("c", "c", reader),
            o = o ?: throw Util.missingProperty("o", "o", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: DrawerToningColor.Color?): Unit {
        // Null values are refused outright; a caller that needs null in the output must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, c before o, while fromJson does not depend on that order
        // when reading.
        writer.beginObject()
        writer.name("c")
        stringAdapter.toJson(writer, value.c)
        writer.name("o")
        floatAdapter.toJson(writer, value.o)
        writer.endObject()
    }
}
