package unnamed;

import com.evtanix.android.component.hangqing.HQDataModel;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * Asks for the hot sectors' money flow, one list a sector kind: page 4036 the concepts (gainian),
 * 4037 the regions (diyu), 4038 the industries (hangye), under the frame of the page that shows
 * them (setCurrentPageId). The server answers the first ROW_COUNT sectors by today's net inflow
 * (34385), highest first, as it does the sectors' DDE list; the answer's table reaches the
 * listener as a model: 55 name, 4 code, 34313 change, 34385 net inflow, 34338 market.
 */
public class HotBankuaiDataManager implements DataReceiver {

    /** Takes the sectors of the latest answer. */
    public interface DataListener {
        void onDataReceived(HQDataModel model);
    }

    public static final int PAGE_GAINIAN = 4036;
    public static final int PAGE_DIYU = 4037;
    public static final int PAGE_HANGYE = 4038;
    private static final int[] IDS = {55, 4, 34313, 34385, 34338};
    private static final int ROW_COUNT = 5;

    private DataListener dataListener;
    private int currentPageId = -1;

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    /** The frame of the page that shows the sectors: the requests go under it. */
    public void setCurrentPageId(int currentPageId) {
        this.currentPageId = currentPageId;
    }

    public void requestGainianData() {
        request(PAGE_GAINIAN);
    }

    public void requestDiyuData() {
        request(PAGE_DIYU);
    }

    public void requestHangyeData() {
        request(PAGE_HANGYE);
    }

    /** Asks again for a kind's list (a tab chosen, a retry, the close of trading). */
    public void refreshGainianData() {
        request(PAGE_GAINIAN);
    }

    public void refreshDiyuData() {
        request(PAGE_DIYU);
    }

    public void refreshHangyeData() {
        request(PAGE_HANGYE);
    }

    private void request(int pageId) {
        MiddlewareProxy.request(currentPageId, pageId, EventCenter.register(this),
                "sortorder=0\nsortid=34385\nstartrow=0\nrowcount=" + ROW_COUNT);
    }

    @Override
    public void receive(DataStruct data) {
        if (!(data instanceof StuffTableStruct) || dataListener == null) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) data;
        int rows = table.getRowCount();
        HQDataModel model = new HQDataModel();
        model.ids = IDS;
        model.rows = rows;
        model.cols = IDS.length;
        model.values = new String[rows][IDS.length];
        model.colors = new int[rows][IDS.length];
        for (int col = 0; col < IDS.length; col++) {
            String[] values = table.getData(IDS[col]);
            int[] colors = table.getDataColor(IDS[col]);
            for (int row = 0; row < rows; row++) {
                model.values[row][col] = values == null ? null : values[row];
                model.colors[row][col] = colors == null ? 0 : colors[row];
            }
        }
        dataListener.onDataReceived(model);
    }
}
