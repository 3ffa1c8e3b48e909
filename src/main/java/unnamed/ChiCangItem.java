package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A row of a holdings table, its values by data id. */
public class ChiCangItem {

    private final Map<Integer, String> values = new HashMap<>();

    public ChiCangItem(int[] ids, String[] rowValues) {
        for (int i = 0; i < ids.length && i < rowValues.length; i++) {
            values.put(ids[i], rowValues[i]);
        }
    }

    public String getValue(int id) {
        return values.get(id);
    }
}
