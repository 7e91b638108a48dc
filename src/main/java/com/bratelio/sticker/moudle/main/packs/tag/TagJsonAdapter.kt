/*
 * Converts Tag to and from a JSON object whose three required string keys are imagUrl, text and
 * tag. fromJson matches each name against a fixed option list, reads the value through one shared
 * String adapter and skips anything else. toJson writes the three fields back in the same order.
 */
package com.bratelio.sticker.moudle.main.packs.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [Tag].
 */
class TagJsonAdapter(moshi: Moshi) : JsonAdapter<Tag>() {

    /**
     * Option indices map to the branches below: 0 imagUrl, 1 text, 2 tag.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imagUrl", "text", "tag")

    /**
     * All three fields are strings, so a single delegate serves each of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "imagUrl")

    override fun fromJson(reader: JsonReader): Tag {
        var imagUrl: String? = null
        var text: String? = null
        var tag: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"imagUrl":"a","text":"b","tag":"c","x":1} the x pair takes the -1 branch and is
            // dropped, and the three known keys fill the locals.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    imagUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imagUrl", "imagUrl", reader)
                }
                1 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                }
                2 -> {
                    tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
                }
            }
        }
        reader.endObject()
        // Any missing key throws here, so a Tag is built only when all three strings were present
        // and non-null.
        return Tag(
            imagUrl = imagUrl ?: throw Util.missingProperty("imagUrl", "imagUrl", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            tag = tag ?: throw Util.missingProperty("tag", "tag", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Tag?) {
        // A null Tag cannot be written unless the adapter is wrapped in nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imagUrl")
        stringAdapter.toJson(writer, value.imagUrl)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("tag")
        stringAdapter.toJson(writer, value.tag)
        writer.endObject()
    }

    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Tag").append(')')
    }
}
