package unnamed;

import android.view.View;
import android.widget.ListView;

import com.evtanix.android.weituo.ykfx.YKStockInfo;

import org.json.JSONObject;

/**
 * The body of a stock's profit-and-loss detail page (CommonStocksDetailPage): it takes the stock
 * and the page's answers, asks for its own data, and hands the page its list and empty view to
 * share and the count of its rows.
 */
public interface DetailComponent extends Component {

    void setYKStockInfo(YKStockInfo stockInfo);

    void setDataUpdateListener(ShareListener listener);

    void requestData();

    void parseSuccessExData(JSONObject data);

    int getDataSize();

    ListView getListView();

    View getEmptyLayout();

    void hideJianCangEntrance();

    void hideData();

    void showData();

    void resetScrollView();
}
