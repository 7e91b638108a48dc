/*
 * Converts EvmeRioEntity to and from a JSON object with the keys "category" and "data". fromJson
 * accepts the keys in any order and passes each value to an adapter taken from the Moshi instance
 * given at construction. It skips unknown keys and throws on a null value or a missing key. toJson
 * always writes category first and then data.
 */
package com.bratelio.sticker.moudle.maker.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EvmeRioEntityJsonAdapter(moshi: Moshi) : JsonAdapter<EvmeRioEntity>() {
  /**
   * Index 0 is "category" and index 1 is "data", matching the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category",
      "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "category")

  /**
   * Moshi builds the list adapter around the EvmeRio adapter it resolves for the element type.
   */
  private val listAdapter: JsonAdapter<List<EvmeRio>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EvmeRio::class.java), emptySet(),
      "data")

  override fun fromJson(reader: JsonReader): EvmeRioEntity {
    var category: String? = null
    var data: List<EvmeRio>? = null
    reader.beginObject()
    // If a key appears twice, the later value overwrites the earlier one.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          category = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("category",
              "category", reader)
        }
        1 -> {
          // The error names the property "data_" and the JSON key "data".
          data = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a nested value whole, for example the array in "extra":[1,2].
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key is only reported after the whole object has been read, not at the point where
    // it is absent.
    return EvmeRioEntity(
        category = category ?: throw Util.missingProperty("category", "category", reader),
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: EvmeRioEntity?) {
    // A null value is rejected, and the message names nullSafe() as the wrapper that writes
    // nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category")
    stringAdapter.toJson(writer, value_.category)
    writer.name("data")
    listAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  /**
   * Capacity 36 is the exact length: 21 for "GeneratedJsonAdapter(", 14 for "EvmeRioEntity", 1
   * for ')'.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("EvmeRioEntity").append(')') }
}
