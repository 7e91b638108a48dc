/*
 * Converts MakerStyleEntity objects to and from Gson JSON trees by hand. Deserializing copies the
 * "id" and "thumb" primitives and then reads "content" as a Material. Serializing always writes
 * the three fields back, with content as a nested element.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity;

import java.lang.reflect.Type;

/**
 * The raw, ungenerified interfaces make serialize receive a plain Object, so the adapter must only
 * be registered for MakerStyleEntity.
 */
public class MakerStyleEntityAdapter implements JsonDeserializer, JsonSerializer {
    /**
     * A fresh Gson has no custom adapters registered, so any registered on the calling Gson do not
     * apply to a material held in string form.
     */
    private Material parseMaterial(String value) {
        return new Gson().fromJson(value, Material.class);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
        // Throws ClassCastException when src is not a MakerStyleEntity.
        return this.serializeEntity((MakerStyleEntity) src, typeOfSrc, context);
    }

    // "content" may be an embedded object or a JSON string holding the material.
    @Override
    public MakerStyleEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        MakerStyleEntity entity = new MakerStyleEntity();
        JsonPrimitive p;
        // A missing key leaves the field at the entity's default, but a present member must be a
        // primitive for this getter to accept it.
        if ((p = jsonObject.getAsJsonPrimitive("id")) != null) {
            entity.setId(p.getAsString());
        }

        if ((p = jsonObject.getAsJsonPrimitive("thumb")) != null) {
            entity.setThumb(p.getAsString());
        }

        // A JSON null or an array here leaves content unset.
        JsonElement content = jsonObject.get("content");
        if (content != null && content.isJsonObject()) {
            entity.setContent((Material) context.deserialize(content, Material.class));
        } else if (content != null && content.isJsonPrimitive()) {
            entity.setContent(this.parseMaterial(content.getAsString()));
        }

        return entity;
    }

    public JsonElement serializeEntity(MakerStyleEntity src, Type type, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", src.getId());
        jsonObject.addProperty("thumb", src.getThumb());
        // Content is always written as a JSON element, never as a string, so a string-form input
        // round-trips to the object form.
        jsonObject.add("content", context.serialize(src.getContent()));
        return jsonObject;
    }
}
