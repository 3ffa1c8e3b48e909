package unnamed;

import java.util.ArrayList;

/** A list of values in order (stock codes, names, ids); add(value, index) inserts at index. */
public class IntList extends ArrayList<Object> {

    public void add(Object value, int index) {
        super.add(index, value);
    }
}
