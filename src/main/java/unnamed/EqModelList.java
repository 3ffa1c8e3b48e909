package unnamed;

import java.util.ArrayList;

/** A list of models (a news list's items) with the extra value that a jump to them carries. */
public class EqModelList extends ArrayList<EqModel> {

    private Object extra;

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
