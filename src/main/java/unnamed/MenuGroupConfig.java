/*
 * Keeps a titled menu's entries in its own list, copied from the caller's at construction, plus
 * the index of the entry chosen at first; the getters read them back by position.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A menu of entries with a title, and the entry chosen at first. */
public class MenuGroupConfig extends MenuConfig {

    private final String title;
    private final int defaultIndex;
    private final List<MenuItemConfig> items = new ArrayList<>();

    public MenuGroupConfig(String title, int defaultIndex, List<MenuItemConfig> items) {
        this.title = title;
        this.defaultIndex = defaultIndex;
        // Copying means later changes to the caller's list do not reach this menu; a null list
        // throws here.
        this.items.addAll(items);
    }

    public String getTitle() {
        return title;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public int getItemCount() {
        return items.size();
    }

    public MenuItemConfig getItem(int index) {
        // Valid indexes run from 0 to getItemCount() minus 1; others throw
        // IndexOutOfBoundsException.
        return items.get(index);
    }
}
