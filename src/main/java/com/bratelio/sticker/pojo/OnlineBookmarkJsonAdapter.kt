/*
 * A Moshi adapter that hands the work to JsonModels. Reading takes the next JSON value as a
 * generic tree, encodes it back to text and lets JsonModels.createModel build the bookmark.
 * Writing parses the model's toJson text and writes it as raw JSON.
 */
package com.bratelio.sticker.pojo

import com.calrolin.common.data.JsonModels
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import okio.Buffer

/**
 * Reads and writes an OnlineBookmark through its JSON form (the fields JsonModels maps).
 */
class OnlineBookmarkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnlineBookmark>() {

    private val valueAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java)

    override fun fromJson(reader: JsonReader): OnlineBookmark? {
        // A JSON null yields a null bookmark.
        val value = reader.readJsonValue() ?: return null
        return JsonModels.createModel(valueAdapter.toJson(value), OnlineBookmark::class.java)
    }

    override fun toJson(writer: JsonWriter, value: OnlineBookmark?) {
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        // The text is parsed back into a value so it is embedded as JSON and not as one quoted
        // string.
        writer.jsonValue(valueAdapter.fromJson(Buffer().writeUtf8(value.toJson())))
    }

    override fun toString(): String = "GeneratedJsonAdapter(OnlineBookmark)"
}
