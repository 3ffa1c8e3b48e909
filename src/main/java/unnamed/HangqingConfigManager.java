package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Global values of the quote configuration (such as "for" and "qsid"), by name; null when unset. */
public class HangqingConfigManager {

    private final Map<String, String> values = new HashMap<>();

    public synchronized String getValue(String name) {
        return values.get(name);
    }

    public synchronized void setValue(String name, String value) {
        values.put(name, value);
    }
}
