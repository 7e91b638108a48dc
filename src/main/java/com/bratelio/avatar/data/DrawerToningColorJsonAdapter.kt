/*
 * Converts DrawerToningColor to and from JSON objects with keys "id" and "toning". The string goes
 * through Moshi's String adapter, and the list goes through an adapter for
 * List<DrawerToningColor.Color>, which handles each element as a Color. Reading accepts the keys
 * in any order and ignores unknown ones; writing always emits both keys, id first.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class DrawerToningColorJsonAdapter(moshi: Moshi) : JsonAdapter<DrawerToningColor>() {
    /**
     * These positions are what selectName returns: 0 for "id", 1 for "toning", -1 for any other
     * key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "toning")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val listAdapter: JsonAdapter<List<DrawerToningColor.Color>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DrawerToningColor.Color::class.java), emptySet(),
            "toning")

    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("DrawerToningColor").append(')')
    }

    public override fun fromJson(reader: JsonReader): DrawerToningColor {
        reader.beginObject()
        var id: String? = null
        var toning: List<DrawerToningColor.Color>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
            }
            // An explicit JSON null is rejected at once, while a key that never appears is only
            // caught after the object closes.
            0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
            1 -> toning = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toning", "toning", reader)
            }
        }
        reader.endObject()
        // If a key appears twice, the later value wins because each match overwrites the local
        // variable.
        return DrawerToningColor(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            toning = toning ?: throw Util.missingProperty("toning", "toning", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: DrawerToningColor?): Unit {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("toning")
        listAdapter.toJson(writer, value.toning)
        writer.endObject()
    }
}
