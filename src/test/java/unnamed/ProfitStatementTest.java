package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtanix.android.weituo.ykfx.YKDuiZhangDanFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The statement of one kind (frame 2158, YKDuiZhangDanFilter, its kind as the parameter's value):
 * the new share subscriptions ("3") list the account's application of today under this month.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class ProfitStatementTest {

    @Test
    public void theSubscriptionStatementListsTodaysApplication() throws Exception {
        SpHelper.putBoolean("_trade_setting_guide", "_trade_setting_guide", true);
        TradingPagesTest.loggedIn();
        // Applies for 1000 shares of 301599 (refused when this account applied before: it is then listed already).
        RequestSender.send(2665, 22515, 0, "ctrlcount=2\nctrlid_0=2091\nctrlvalue_0=301599\nctrlid_1=36615\nctrlvalue_1=1000");
        TradingPagesTest.idle(500);

        ActionRequest open = new ActionRequest(1, 2158);
        RuntimeParam param = new RuntimeParam(0, "3");
        param.putExtra("starttime", "20000101");
        open.setParam(param);
        MiddlewareProxy.executorAction(open);
        TradingPagesTest.idle(1500);
        YKDuiZhangDanFilter page = MiddlewareProxy.getCurrentPage();
        ExpandableListView list = page.findViewById(R.id.dzd_filter_listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        // The account's applications of today (other tests may have applied for more shares).
        View found = null;
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            View row = adapter.getChildView(0, i, false, null, list);
            if ("新股申购-Sample Power".equals(((TextView) row.findViewById(R.id.dzd_zqmc)).getText().toString())) {
                found = row;
            }
        }
        assertNotNull(found);
        assertEquals("1000", ((TextView) found.findViewById(R.id.dzd_cjsl)).getText().toString());
    }
}
