package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A group of linked spinners (class type 1033): the first level's choices, and for each choice
 * value the choices of the level below.
 */
public class SpinnerGroupModel extends EqModel {

    public static final int CLASS_TYPE = 1033;

    private final int levelCount;
    private final SpinnerModel firstItems;
    private final Map<Integer, SpinnerModel> children = new HashMap<>();

    public SpinnerGroupModel(int levelCount, SpinnerModel firstItems) {
        this.levelCount = levelCount;
        this.firstItems = firstItems;
    }

    @Override
    public int getClassType() {
        return CLASS_TYPE;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public SpinnerModel getFirstItems() {
        return firstItems;
    }

    /** The choices below the choice of value parent (its SpinnerModel's selected value). */
    public void putItems(SpinnerModel items) {
        children.put(items.getSelectedValue(), items);
    }

    /** The choices below the choice of value parent; none when it has no level below. */
    public SpinnerModel getItems(int parent) {
        SpinnerModel items = children.get(parent);
        return items != null ? items : new SpinnerModel(parent, new String[0], new int[0]);
    }
}
