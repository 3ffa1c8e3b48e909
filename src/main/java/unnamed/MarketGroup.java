package unnamed;

import java.util.List;

/**
 * One group of the market sort dialog (AssociatedExpandableList): its name, its children (each a
 * name and a menu id: the direction 0 / 1, the market id, the column id) and the chosen child.
 */
public class MarketGroup {

    /** A child of a group: the name it shows and the id it stands for. */
    public static class Item {
        private final String name;
        private final int menuId;

        public Item(String name, int menuId) {
            this.name = name;
            this.menuId = menuId;
        }

        public String getName() {
            return name;
        }

        public int getMenuId() {
            return menuId;
        }
    }

    private final String name;
    private final List<Item> items;
    private int selectedIndex;
    private String selectedTitle;

    /** A group with the given children; the first one is chosen. */
    public MarketGroup(String name, List<Item> items) {
        this.name = name;
        this.items = items;
        this.selectedTitle = items.isEmpty() ? "" : items.get(0).getName();
    }

    public String getName() {
        return name;
    }

    public int getChildCount() {
        return items.size();
    }

    public Item getChild(int index) {
        return items.get(index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getSelectedTitle() {
        return selectedTitle;
    }

    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
    }
}
