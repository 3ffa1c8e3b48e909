/*
 * A single instance is built eagerly when the class loads, and getInstance always returns it, so
 * every caller shares one list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The quick order's positions (1/4, 1/3, 1/2 and the whole, until the position dialog edits them). */
public class CangweiManager {

    private static final CangweiManager INSTANCE = new CangweiManager();

    private List<CangweiItem> cangweiList = new ArrayList<>();

    private CangweiManager() {
        // Status 1 makes each seed a position to choose, with ratios 0.25, about 0.33, 0.5 and 1.
        cangweiList.add(new CangweiItem(1, 4, 1));
        cangweiList.add(new CangweiItem(1, 3, 1));
        cangweiList.add(new CangweiItem(1, 2, 1));
        cangweiList.add(new CangweiItem(1, 1, 1));
    }

    public static CangweiManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live list itself, so a caller's changes show through to everyone.
     */
    public List<CangweiItem> getCangweiList() {
        return cangweiList;
    }

    /**
     * Replaces the reference, so the caller's list is kept as it is, not copied.
     */
    public void setCangweiList(List<CangweiItem> list) {
        cangweiList = list;
    }
}
