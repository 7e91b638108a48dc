/*
 * Carries either an int code or a string name together with a string value; the constructor chosen
 * sets the unused one to 0 or null. Extras are stored in a map that is created on the first
 * putExtra.
 */
package bus;

import java.util.HashMap;
import java.util.Map;

/** A bus message: a code (or a name) and a value, with optional extras. */
public class BusEvent {

    private final int code;
    private final String name;
    private final String value;
    private Map<String, Object> extras;

    public BusEvent(int code, String value) {
        this.code = code;
        this.name = null;
        this.value = value;
    }

    public BusEvent(String name, String value) {
        this.code = 0;
        this.name = name;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    /**
     * getType, getAction and getCode all return the same code.
     */
    public int getType() {
        return code;
    }

    public int getAction() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMsg() {
        return value;
    }

    public String getValue() {
        return value;
    }

    public void putExtra(String key, Object value) {
        // An event with no extras never allocates a map, and getExtra then returns null.
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras == null ? null : extras.get(key);
    }

    @Override
    public String toString() {
        // The name part appears only when a name is set. For example, new BusEvent(3, "x") prints
        // BusEvent{code=3, value=x}.
        return "BusEvent{code=" + code + (name != null ? ", name=" + name : "") + ", value=" + value + "}";
    }
}
