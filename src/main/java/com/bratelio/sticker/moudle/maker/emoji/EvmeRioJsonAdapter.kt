/*
 * Converts EvmeRio to and from a JSON object with the string keys "emojiCodepoint" and "emoji".
 * Reading accepts the keys in any order, skips unknown keys, and throws if either value is null or
 * missing. Writing always emits the two keys in that fixed order.
 */
package com.bratelio.sticker.moudle.maker.emoji

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EvmeRioJsonAdapter(moshi: Moshi) : JsonAdapter<EvmeRio>() {
  private val options: JsonReader.Options = JsonReader.Options.of("emojiCodepoint",
      "emoji")

  /**
   * One String adapter serves both fields; "emojiCodepoint" is only the name passed when it is
   * obtained.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "emojiCodepoint")

  override fun fromJson(reader: JsonReader): EvmeRio {
    var emojiCodepoint: String? = null
    var emoji: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 or 1 for the known keys and -1 for any other key.
      when (reader.selectName(options)) {
        0 -> {
          emojiCodepoint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emojiCodepoint",
              "emojiCodepoint", reader)
        }
        1 -> {
          emoji = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emoji", "emoji",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Discards the value of an unknown key, including nested objects or arrays, so reading
          // continues at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"emoji":"x"} reaches this point with emojiCodepoint still null and throws a
    // missing-property error.
    return EvmeRio(
        emojiCodepoint = emojiCodepoint ?: throw Util.missingProperty("emojiCodepoint", "emojiCodepoint", reader),
        emoji = emoji ?: throw Util.missingProperty("emoji", "emoji", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: EvmeRio?) {
    // A null value is rejected here, and the message tells callers to wrap with nullSafe() to
    // write nulls.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("emojiCodepoint")
    stringAdapter.toJson(writer, value_.emojiCodepoint)
    writer.name("emoji")
    stringAdapter.toJson(writer, value_.emoji)
    writer.endObject()
  }

  /**
   * 30 = 21 chars of "GeneratedJsonAdapter(" + 8 of "EvmeRio" + 1 for ')'.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("EvmeRio").append(')') }
}
