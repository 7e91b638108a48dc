/*
 * Converts KitMainCenterEntity to and from a JSON object with six keys, handing strings, integers
 * and the nested cards list to adapters taken from the Moshi instance. fromJson matches each key
 * against the options table, fills one local per field, and builds the entity. toJson writes every
 * key in a fixed order. The cards list adapter resolves its element type through Moshi, so nested
 * items are read with the same rules.
 */
package com.bratelio.sticker.moudle.main.kit.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class KitMainCenterEntityJsonAdapter(moshi: Moshi) : JsonAdapter<KitMainCenterEntity>() {

    /**
     * Positions in this table match the when branches in fromJson: title is 0 through cards at 5.
     * Reordering names here means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "title",
            "style",
            "img",
            "tag",
            "portal",
            "cards"
        )
    /**
     * One nullable string adapter serves title, img, tag and portal.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet<Annotation>(),
            "title"
        )
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
            Integer::class.java,
            emptySet<Annotation>(),
            "style"
        )
    private val listAdapter: JsonAdapter<List<KitMainCenterEntity>?> = moshi.adapter(
            Types.newParameterizedType(List::class.java,
                KitMainCenterEntity::class.java),
            emptySet(),
            "cards"
        )

    override fun fromJson(reader: JsonReader): KitMainCenterEntity {
        reader.beginObject()
        // A key absent from the input leaves its local null. If a key is repeated, the last value
        // read wins.
        var title: String? = null
        var style: Int? = null
        var img: String? = null
        var tag: String? = null
        var portal: String? = null
        var cards: List<KitMainCenterEntity>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming the name, so both the name and its
                    // value must be skipped for unknown keys to be ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> title = stringAdapter.fromJson(reader)
                1 -> style = integerAdapter.fromJson(reader)
                2 -> img = stringAdapter.fromJson(reader)
                3 -> tag = stringAdapter.fromJson(reader)
                4 -> portal = stringAdapter.fromJson(reader)
                5 -> cards = listAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // extra is not passed, so each decoded entity gets a fresh empty map with no ad-loading
        // flag.
        return KitMainCenterEntity(
            title = title,
            style = style,
            img = img,
            tag = tag,
            portal = portal,
            cards = cards
        )
    }

    override fun toJson(writer: JsonWriter, value_: KitMainCenterEntity?) {
        if (value_ == null) {
            // Only a non-null entity can be written directly; nullable values need the nullSafe
            // wrapper named in the message.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null fields are still passed to the delegate adapters. Whether they show up as JSON null
        // or are left out depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("style")
        integerAdapter.toJson(writer, value_.style)
        writer.name("img")
        stringAdapter.toJson(writer, value_.img)
        writer.name("tag")
        stringAdapter.toJson(writer, value_.tag)
        writer.name("portal")
        stringAdapter.toJson(writer, value_.portal)
        writer.name("cards")
        listAdapter.toJson(writer, value_.cards)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(41)
        sb.append("GeneratedJsonAdapter(")
        sb.append("KitMainCenterEntity")
        sb.append(')')
        return sb.toString()
    }
}
