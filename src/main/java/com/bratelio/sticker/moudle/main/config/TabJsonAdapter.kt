/*
 * Converts Tab to and from JSON through Moshi, with one adapter per property type and a shared
 * list adapter for nested children. fromJson accepts known names in any order and rejects explicit
 * nulls for non-null properties. It also tracks in a bit mask which defaulted properties appeared.
 * It then builds the Tab through either the plain constructor or a cached reflective constructor
 * that takes the mask. In both cases it copies hotSaveKey onto the result afterwards, since it is
 * not a constructor parameter. toJson writes all eight properties, hotSaveKey included.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TabJsonAdapter(
  moshi: Moshi,
): JsonAdapter<Tab>() {
  public override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Tab").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "key", "uiStyle", "hotStyle", "isAnim", "url", "children", "hotSaveKey")


  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java, emptySet(),
      "uiStyle")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
      emptySet(), "isAnim")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "url")


  private val listAdapter: JsonAdapter<List<Tab>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Tab::class.java), emptySet(), "children")

  @Volatile
  private var constructorRef: Constructor<Tab>? = null


  public override fun fromJson(reader: JsonReader): Tab {
    var title: String? = null
    var key: String? = null
    // Locals start at the declared defaults, but on the mask path the constructor applies its own
    // default to any property whose bit is still set.
    var uiStyle: Int? = 0
    var hotStyle: Int? = 0
    var isAnim: Boolean? = false
    var url: String? = ""
    var children: List<Tab>? = null
    var hotSaveKey: String? = null
    // Bit 2 is uiStyle, 3 hotStyle, 4 isAnim, 5 url and 6 children; title and key are required,
    // and hotSaveKey is set outside the constructor, so none of those three has a bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        1 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        2 -> {
          uiStyle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uiStyle", "uiStyle", reader)
          mask0 = mask0 and (0x4 - 0).inv()
        }
        3 -> {
          hotStyle = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hotStyle", "hotStyle", reader)
          mask0 = mask0 and (0x8 - 0).inv()
        }
        4 -> {
          isAnim = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAnim", "isAnim", reader)
          mask0 = mask0 and (0x10 - 0).inv()
        }
        5 -> {
          // url may be null in JSON, so it uses the nullable adapter and has no null check.
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x20 - 0).inv()
        }
        6 -> {
          children = listAdapter.fromJson(reader)
          mask0 = mask0 and (0x40 - 0).inv()
        }
        // hotSaveKey is read from JSON even though it is not a constructor parameter; a JSON null
        // for it throws.
        7 -> hotSaveKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hotSaveKey", "hotSaveKey",
            reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff83 is the mask with bits 2 to 6 cleared, meaning all five defaulted properties
    // appeared; if only isAnim is missing, bit 4 stays set, mask0 is 0xffffff93 and the mask
    // constructor runs.
    if (mask0 == 0xffffff83.toInt()) {
      // No defaults, call the constructor
      if (title == null) throw Util.missingProperty("title", "title", reader)
      if (key == null) throw Util.missingProperty("key", "key", reader)

      return Tab(
          title = title,
          key = key,
          uiStyle = uiStyle as Int,
          hotStyle = hotStyle as Int,
          isAnim = isAnim as Boolean,
          url = url,
          children = children).apply {
              // Keeps the field's initial value "sticker" when the JSON had no hotSaveKey.
              this.hotSaveKey = hotSaveKey ?: this.hotSaveKey
          }
    } else {
      val localConstructor: Constructor<Tab> = this.constructorRef
          ?: Tab::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      return localConstructor.newInstance(
          title ?: throw Util.missingProperty("title", "title", reader),
          key ?: throw Util.missingProperty("key", "key", reader),
          uiStyle,
          hotStyle,
          isAnim,
          url,
          children,
          mask0,
          null).apply {
              this.hotSaveKey = hotSaveKey ?: this.hotSaveKey
          }
    }
  }

  public override fun toJson(writer: JsonWriter, value_: Tab?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("uiStyle")
    intAdapter.toJson(writer, value_.uiStyle)
    writer.name("hotStyle")
    intAdapter.toJson(writer, value_.hotStyle)
    writer.name("isAnim")
    booleanAdapter.toJson(writer, value_.isAnim)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("children")
    listAdapter.toJson(writer, value_.children)
    writer.name("hotSaveKey")
    stringAdapter.toJson(writer, value_.hotSaveKey)
    writer.endObject()
  }
}
