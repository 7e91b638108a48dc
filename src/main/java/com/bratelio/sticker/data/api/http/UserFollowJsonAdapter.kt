/*
 * Converts UserFollow to and from JSON with Moshi. fromJson walks the object once, matching keys
 * by index, reading id and name through a non-null string adapter and desc and photoUrl through a
 * nullable one, and skipping unknown keys. After the object closes, a missing id or name raises an
 * error while absent optional fields stay null. toJson emits the four fields in a fixed order.
 */
package com.bratelio.sticker.data.api.http

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserFollowJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserFollow>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "desc",
            "photoUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "desc")

    override fun fromJson(reader: JsonReader): UserFollow {
        // Null after the loop means the key never arrived; an explicit null for id or name already
        // fails inside the loop.
        var id: String? = null
        var name: String? = null
        var desc: String? = null
        var photoUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice is read twice, and the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                // An explicit JSON null and a missing key both leave desc null.
                2 -> desc = nullableStringAdapter.fromJson(reader)
                3 -> photoUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"name":"a"} the loop ends with id still null, so missingProperty is thrown for id
        // before name is checked.
        return UserFollow(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                desc = desc,
                photoUrl = photoUrl
        )
    }

    override fun toJson(writer: JsonWriter, value: UserFollow?) {
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value.desc)
        writer.name("photoUrl")
        nullableStringAdapter.toJson(writer, value.photoUrl)
        writer.endObject()
    }

    /**
     * 32 is the exact length of the produced text.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("UserFollow").append(')')
    }
}
