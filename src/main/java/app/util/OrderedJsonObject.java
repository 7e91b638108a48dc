/*
 * Extends org.json JSONObject so that serialization keeps insertion order. Every put and remove
 * updates both the parent's storage and the LinkedHashMap values, and toString walks values
 * instead of the parent. The typed put overloads box their argument and funnel into put(Object).
 * There the name is checked, a null becomes a removal, and non-finite numbers are rejected before
 * either map changes. Inherited getters still read the parent's copy.
 */
package app.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 保持插入顺序的JSON对象
 */
public class OrderedJsonObject extends JSONObject {
    /**
     * Insertion-ordered mirror of the parent's contents; putting an existing key again keeps its
     * first position, since LinkedHashMap does not reorder on overwrite.
     */
    private LinkedHashMap<String, Object> values;

    public OrderedJsonObject() {
        values = new LinkedHashMap<>();
    }

    public static String valueToString(Object value) throws JSONException {
        // The equals(null) test also catches JSONObject.NULL, which is written as null just like a
        // real null.
        if (value != null && !value.equals(null)) {
            if (value instanceof JSONStringer) {
                Object object;
                try {
                    object = ((JSONStringer) value).toString();
                } catch (Exception e) {
                    throw new JSONException(e.getMessage());
                }

                if (object instanceof String) {
                    return (String) object;
                } else {
                    throw new JSONException("Bad value from toJSONString: " + object);
                }
            } else if (value instanceof Number) {
                // Numbers go through the parent's numberToString.
                return numberToString((Number) value);
            } else if (!(value instanceof Boolean) && !(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                // A plain Map or Collection is wrapped in a JSONObject or JSONArray first.
                // Anything else is quoted and escaped, so the text a"b is written as "a\"b".
                return value instanceof Map ? (new JSONObject((Map) value)).toString() : (value instanceof Collection ? (new JSONArray((Collection) value)).toString() : quote(value.toString()));
            } else {
                // Booleans, JSONArrays and JSONObjects print with their own toString, so a nested
                // OrderedJsonObject keeps its order too.
                return value.toString();
            }
        } else {
            return "null";
        }
    }

    String checkName(String name) throws JSONException {
        if (name == null) {
            throw new JSONException("Names must be non-null");
        } else {
            return name;
        }
    }

    @Override
    public JSONObject put(String name, int value) throws JSONException {
        // Boxed and routed to put(Object) so the name check, the finite-number check and both maps
        // apply; the other typed overloads do the same.
        this.put(name, Integer.valueOf(value));
        return this;
    }

    @Override
    public String toString() {
        try {
            Iterator keys = values.keySet().iterator();
            StringBuffer stringbuffer = new StringBuffer("{");

            while (keys.hasNext()) {
                // A length above one means an entry already follows the opening brace, so a comma
                // separator is needed.
                if (stringbuffer.length() > 1) {
                    stringbuffer.append(',');
                }

                Object key = keys.next();
                stringbuffer.append(quote(key.toString()));
                stringbuffer.append(':');
                stringbuffer.append(valueToString(values.get(key)));
            }

            stringbuffer.append('}');
            return stringbuffer.toString();
        } catch (Exception e) {
            // Any serialization error yields null instead of throwing, so callers must handle a
            // null string.
            return null;
        }
    }

    @Override
    public JSONObject put(String name, long value) throws JSONException {
        this.put(name, Long.valueOf(value));
        return this;
    }

    @Override
    public JSONObject put(String name, double v) throws JSONException {
        this.put(name, Double.valueOf(v));
        return this;
    }

    @Override
    public JSONObject put(String name, boolean v) throws JSONException {
        this.put(name, Boolean.valueOf(v));
        return this;
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        this.checkName(name);
        // A null value deletes the key from both maps rather than storing anything.
        if (value == null) {
            values.remove(name);
            super.remove(name);
            return this;
        } else {
            if (value instanceof Double) {
                Double d = (Double) value;
                // Validation runs before either put, so a rejected value leaves both maps
                // unchanged.
                if (d.isInfinite() || d.isNaN()) {
                    throw new JSONException("JSON does not allow non-finite numbers.");
                }
            } else if (value instanceof Float) {
                Float f = (Float) value;
                if (f.isInfinite() || f.isNaN()) {
                    throw new JSONException("JSON does not allow non-finite numbers.");
                }
            }

            super.put(name, value);
            values.put(name, value);
            return this;
        }
    }

    @Override
    public Object remove(String name) {
        // Keeps the ordered mirror in step; toString reads only values, so a key left there would
        // still be printed.
        values.remove(name);
        return super.remove(name);
    }
}
