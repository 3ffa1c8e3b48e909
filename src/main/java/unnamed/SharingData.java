package unnamed;

import java.util.HashMap;
import java.util.Map;

/** What the chart control shares with its graphs (CurveCtrl.getCurveGraphSharingData): the queue unit's indicator, and series by id that the indicator adds (1001 the market weather's marks). */
public class SharingData {

    private final Map<Integer, Object> dataMap = new HashMap<>();
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Map<Integer, Object> getDataMap() {
        return dataMap;
    }
}
