/*
 * Reads and writes the canvas size as a JSON object with two required integer keys, w and h.
 * Unknown keys are skipped. A missing key or an explicit null fails with a Moshi error instead of
 * producing a default. toJson writes w and then h.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DrawerData_CanvasJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DrawerData.Canvas>() {
    /**
     * Positions 0 and 1 here select the w and h branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("w", "h")

    /**
     * A single int adapter serves both w and h.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet<Annotation>(), "w")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("DrawerData.Canvas").append(')')
    }

    override fun fromJson(reader: JsonReader): DrawerData.Canvas {
        var width: Int? = null
        var height: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key is repeated, the last value wins. An explicit null throws at once.
                0 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("w", "w", reader)
                1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("h", "h", reader)
            }
        }
        reader.endObject()
        // Missing keys are reported only after the whole object has been consumed, with w checked
        // before h.
        return DrawerData.Canvas(
                w = width ?: throw Util.missingProperty("w", "w", reader),
                h = height ?: throw Util.missingProperty("h", "h", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DrawerData.Canvas?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }

        writer.beginObject()
        writer.name("w")
        intAdapter.toJson(writer, value_.w)
        writer.name("h")
        intAdapter.toJson(writer, value_.h)
        writer.endObject()
    }
}
