package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML answer read as its elements' texts: each element name with the texts of all its
 * elements, in document order ("code", "msg"; a list's "title", "url" ... one value an item).
 */
public class NewsStruct extends BaseStruct implements ParsedResponse {

    private final Map<String, List<String>> values = new LinkedHashMap<>();
    /** The attributes of the element that the struct stands for (a group of NewsListStruct). */
    private final Map<String, String> attributes = new LinkedHashMap<>();

    void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /** The value of the element's attribute of that name; null where it has none. */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /** The number of rows that the element holds (getCount: a group's entries). */
    public int getChildCount() {
        return getCount();
    }

    void add(String name, String text) {
        List<String> list = values.get(name);
        if (list == null) {
            list = new ArrayList<>();
            values.put(name, list);
        }
        list.add(text);
    }

    /** The first text of the elements of that name; null where the answer has none. */
    public String getValue(String name) {
        List<String> list = values.get(name);
        return list == null ? null : list.get(0);
    }

    /** The number of items: the most values that one element name has. */
    public int getCount() {
        int count = 0;
        for (List<String> list : values.values()) {
            count = Math.max(count, list.size());
        }
        return count;
    }

    /** The number of element names. */
    public int getSize() {
        return values.size();
    }

    /** The texts of the elements of that name; an empty array where the answer has none. */
    public String[] getValues(String name) {
        List<String> list = values.get(name);
        return list == null ? new String[0] : list.toArray(new String[0]);
    }
}
