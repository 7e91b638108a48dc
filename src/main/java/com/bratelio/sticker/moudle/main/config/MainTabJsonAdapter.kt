/*
 * Converts MainTab to and from JSON through Moshi, and reads and writes all four tab lists with
 * one shared list-of-Tab adapter. fromJson records in a bit mask which keys appeared. When every
 * key appeared, it calls the plain constructor. Otherwise it calls the constructor that takes the
 * mask, so absent properties get their declared defaults. That reflective constructor is looked up
 * once and cached for later calls.
 */
package com.bratelio.sticker.moudle.main.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MainTabJsonAdapter(
  moshi: Moshi,
): JsonAdapter<MainTab>() {
  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("MainTab").append(')')
  }

  private val options: JsonReader.Options = JsonReader.Options.of("stickers",
      "packs", "style", "maker")


  private val listAdapter: JsonAdapter<List<Tab>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Tab::class.java), emptySet(), "stickers")

  @Volatile
  private var constructorRef: Constructor<MainTab>? = null


  public override fun fromJson(reader: JsonReader): MainTab {
    var stickers: List<Tab>? = null
    var packs: List<Tab>? = null
    var style: List<Tab>? = null
    var maker: List<Tab>? = null
    // Starts with all bits set; each known key clears its own bit, from bit 0 for stickers up to
    // bit 3 for maker.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          stickers = listAdapter.fromJson(reader)
          mask0 = mask0 and (0x1 - 0).inv()
        }
        1 -> {
          packs = listAdapter.fromJson(reader)
          mask0 = mask0 and (0x2 - 0).inv()
        }
        2 -> {
          style = listAdapter.fromJson(reader)
          mask0 = mask0 and (0x4 - 0).inv()
        }
        3 -> {
          maker = listAdapter.fromJson(reader)
          mask0 = mask0 and (0x8 - 0).inv()
        }
        -1 -> {
          // Unknown names and their values are skipped, so extra JSON fields are ignored.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equals 0xfffffff0 only when all four low bits were cleared, meaning every key was present;
    // with packs missing, for example, mask0 is 0xfffffff2 and the default path runs.
    if (mask0 == 0xfffffff0.toInt()) {
      // No defaults, call the constructor

      return MainTab(
          stickers = stickers,
          packs = packs,
          style = style,
          maker = maker)
    } else {
      // A concurrent first use may look the constructor up twice; whichever result is written is
      // kept.
      val localConstructor: Constructor<MainTab> = this.constructorRef
          ?: MainTab::class.java.getDeclaredConstructor(List::class.java, List::class.java,
              List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      return localConstructor.newInstance(
          stickers,
          packs,
          style,
          maker,
          mask0,
          null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: MainTab?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("stickers")
    listAdapter.toJson(writer, value_.stickers)
    writer.name("packs")
    listAdapter.toJson(writer, value_.packs)
    writer.name("style")
    listAdapter.toJson(writer, value_.style)
    writer.name("maker")
    listAdapter.toJson(writer, value_.maker)
    writer.endObject()
  }
}
