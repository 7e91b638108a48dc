package com.calrolin.common.data;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the app's JSON models (read and written with Gson). After Gson fills a model,
 * {@link #supplyModel(JSONObject)} lets it read what Gson cannot map. Serializable: the app passes models as
 * intent extras (ContentOpener's "virtualSticker", read back with getSerializableExtra).
 */
public class JsonModels implements Serializable {

    private static final Gson GSON = new Gson();

    public JsonModels() {
    }

    /** Hook called after each parse with the object the model was read from. */
    protected void supplyModel(JSONObject obj) throws Exception {
    }

    /** This model as a JSON object string. */
    public String toJson() {
        return GSON.toJson(this);
    }

    // ---- parsing ----

    public static <T> T createModel(String json, Class<T> type) {
        return createModel(json, type, GSON);
    }

    /** The model read from {@code json}, or null when it is empty or malformed. */
    public static <T> T createModel(String json, Class<T> type, Gson gson) {
        if (json == null || json.trim().isEmpty() || type == null) {
            return null;
        }
        try {
            return parse(new JSONObject(json), type, gson == null ? GSON : gson);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> createModels(String json, Class<T> type) {
        return createModels(json, type, GSON);
    }

    /** The models of a JSON array (malformed items are skipped); empty when it cannot be read. */
    public static <T> List<T> createModels(String json, Class<T> type, Gson gson) {
        List<T> out = new ArrayList<>();
        if (json == null || json.trim().isEmpty() || type == null) {
            return out;
        }
        Gson g = gson == null ? GSON : gson;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                try {
                    T model = parse(obj, type, g);
                    if (model != null) {
                        out.add(model);
                    }
                } catch (Exception ignored) {
                    // skip the malformed item
                }
            }
        } catch (Exception ignored) {
            // not an array
        }
        return out;
    }

    private static <T> T parse(JSONObject obj, Class<T> type, Gson gson) throws Exception {
        T model = gson.fromJson(obj.toString(), type);
        if (model instanceof JsonModels) {
            ((JsonModels) model).supplyModel(obj);
        }
        return model;
    }

    // ---- writing ----

    public static String model2Json(Object model) {
        return model == null ? "" : GSON.toJson(model);
    }

    public static String models2Json(Collection<?> models) {
        return GSON.toJson(models == null ? new ArrayList<>() : models);
    }
}
