/*
 * Converts Editor to and from a JSON object whose only recognised key is "Ojn8eacE", handing the
 * nested object to the EditorData adapter taken from the same Moshi instance. That key is required
 * and may not be null; every other key is skipped.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class EditorJsonAdapter(moshi: Moshi) : JsonAdapter<Editor>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Ojn8eacE")

    private val dataAdapter: JsonAdapter<EditorData> = moshi.adapter(EditorData::class.java, emptySet(),
        "Ojn8eacE")

    public override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Editor").append(')')
    }

    public override fun fromJson(reader: JsonReader): Editor {
        var data: EditorData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            // A JSON null fails here through unexpectedNull, while a missing key fails only after
            // endObject through missingProperty, so the two cases give different errors.
            0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("Ojn8eacE", "Ojn8eacE", reader)
            }
        }
        reader.endObject()
        return Editor(
            Ojn8eacE = data ?: throw Util.missingProperty("Ojn8eacE", "Ojn8eacE", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: Editor?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output is always a single-key object, the same shape fromJson expects.
        writer.beginObject()
        writer.name("Ojn8eacE")
        dataAdapter.toJson(writer, value.Ojn8eacE)
        writer.endObject()
    }
}
