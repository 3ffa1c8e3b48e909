package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The rows of a list of the page descriptions, each a model that a row control shows. */
public class EqListModel extends EqModel {

    private final List<EqModel> items = new ArrayList<>();

    public int getCount() {
        return items.size();
    }

    public EqModel getItem(int position) {
        return items.get(position);
    }

    public void add(EqModel item) {
        items.add(item);
        setChanged(true);
    }
}
