/*
 * Converts TagConfig to and from a JSON object with the keys enable and tags. fromJson walks the
 * object's names, hands each value to a Boolean or List<Tag> delegate and skips unknown keys.
 * toJson writes both fields in a fixed order.
 */
package com.bratelio.sticker.moudle.main.packs.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [TagConfig].
 */
class TagConfigJsonAdapter(moshi: Moshi) : JsonAdapter<TagConfig>() {

    /**
     * The index of each name here is the branch number in fromJson, so enable is 0 and tags is 1;
     * reordering the names would swap the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable", "tags")

    private val enableAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "enable")

    private val tagsAdapter: JsonAdapter<List<Tag>> = moshi.adapter<List<Tag>>(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")

    override fun fromJson(reader: JsonReader): TagConfig {
        var enable: Boolean? = null
        var tags: List<Tag>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for any name not listed, and that pair is skipped; if a key
            // repeats, the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    enable = enableAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enable", "enable", reader)
                }
                1 -> {
                    tags = tagsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
                }
            }
        }
        reader.endObject()
        // Both keys are required, so {"enable":true} fails here with a missing-property error for
        // tags, while an explicit null failed earlier as an unexpected null.
        return TagConfig(
            enable = enable ?: throw Util.missingProperty("enable", "enable", reader),
            tags = tags ?: throw Util.missingProperty("tags", "tags", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TagConfig?) {
        // Only non-null values can be written; wrapping the adapter in nullSafe handles null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        enableAdapter.toJson(writer, value.enable)
        writer.name("tags")
        tagsAdapter.toJson(writer, value.tags)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TagConfig").append(')')
    }
}
