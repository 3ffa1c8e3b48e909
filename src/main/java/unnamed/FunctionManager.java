package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's function switches, by name ("system_check_update" ...): a value that the server's
 * configuration gives, else the default that the asking page passes (1 keeps a function, 0
 * hides it).
 */
public class FunctionManager {

    private final Map<String, Integer> values = new HashMap<>();

    public synchronized int getValue(String name, int defaultValue) {
        Integer value = values.get(name);
        return value == null ? defaultValue : value;
    }

    public int getFunctionValue(String name, int defaultValue) {
        return getValue(name, defaultValue);
    }

    public synchronized void setValue(String name, int value) {
        values.put(name, value);
    }
}
