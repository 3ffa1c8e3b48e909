package unnamed;

import java.util.Arrays;
import java.util.List;

/** The texts of a wheel picker, in order. */
public class WheelAdapter {

    private final List<String> items;

    public WheelAdapter(String[] items) {
        this(Arrays.asList(items));
    }

    public WheelAdapter(List<String> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    /** The text at index, null outside the items. */
    public String getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** The length of the longest text, which sets the wheel's width. */
    public int getMaximumLength() {
        int max = 0;
        for (String item : items) {
            max = Math.max(max, item == null ? 0 : item.length());
        }
        return max;
    }
}
