/*
 * Reads and writes one ToningColor.Color as a JSON object with a string color and a numeric
 * offset. Both keys are required: JSON null throws immediately, an absent key throws after the
 * object ends, and any other key is skipped. toJson always writes color first and then offset, and
 * it throws on a null value.
 */
package com.bratelio.avatar.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ToningColor_ColorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ToningColor.Color>() {
  private val options: JsonReader.Options = JsonReader.Options.of("color", "offset")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "color")

  /**
   * Boxed Float adapter; fromJson turns a null result for offset into an unexpectedNull error.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "offset")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ToningColor.Color").append(')') }

  public override fun fromJson(reader: JsonReader): ToningColor.Color {
    var color: String? = null
    var offset: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for color and 1 for offset, in options order; a repeated key overwrites
      // the earlier value.
      when (reader.selectName(options)) {
        0 -> color = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color",
            reader)
        1 -> offset = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset", "offset",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ToningColor.Color(
        color = color ?: throw Util.missingProperty("color", "color", reader),
        offset = offset ?: throw Util.missingProperty("offset", "offset", reader)
    )
  }

  /**
   * Needs nullSafe() wrapping where a null Color must be written.
   */
  public override fun toJson(writer: JsonWriter, `value`: ToningColor.Color?): Unit {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    stringAdapter.toJson(writer, `value`.color)
    writer.name("offset")
    floatAdapter.toJson(writer, `value`.offset)
    writer.endObject()
  }
}
