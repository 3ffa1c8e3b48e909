package unnamed;

import java.util.ArrayList;

/** A list of texts (stock codes, names, markets ...), as the stock lists hand them on. */
public class StringList extends ArrayList<String> {

    /** Puts value at index. */
    public void add(String value, int index) {
        add(index, value);
    }

    public String getString(int index) {
        return index >= 0 && index < size() ? get(index) : null;
    }
}
