/*
 * Logs account 10001 in through RequestSender, then drives a ChiCangRequester with a Page that
 * records what each callback hands it: holdings rows, capital values and today's deals. A quote
 * table is passed straight to dispatch to check that market value and profit are recomputed, and a
 * buy placed beforehand must appear in the deals. A separate test sorts rows with SortManager and
 * does not use the server. waitFor polls up to 300 times, 10 ms apart, running the main looper,
 * and returns quietly on timeout, so the next assertion reports the failure.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plugininterface.StockListModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;

/** The trading pages' data: holdings and capital of the logged-in account, quotes, today's deals, sorting. */
@RunWith(RobolectricTestRunner.class)
public class TradingDataTest {

    /** A holdings page. */
    static class Page implements DataRequestManager.RequestCallback, DataRequestManager.ResultCallback {
        List<StockListModel> rows;
        Map<Integer, String> capital;
        BaseMessage deals;

        @Override
        public <T> void updateStockListView(List<T> list) {
            // Each update replaces rows with a new list, so after rows is set to null a non-null
            // value proves a new update arrived.
            rows = new ArrayList<>();
            for (T row : list) {
                rows.add((StockListModel) row);
            }
        }

        @Override
        public void updateCapitalView(Map<Integer, String> capitalData) {
            capital = capitalData;
        }

        @Override
        public void notifyDRCJDataArrive(BaseMessage message) {
            deals = message;
        }
    }

    /** Takes the login answer. */
    static class Login implements DataReceiver {
        /**
         * The buy's answer is read through this same receiver, and answer is reset to null before
         * each send so that waitFor sees the new one.
         */
        ErrorMessage answer;

        @Override
        public void receive(BaseMessage message) {
            answer = (ErrorMessage) message;
        }
    }

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @After
    public void closeConnection() {
        RequestSender.close();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static StockListModel row(List<StockListModel> rows, String code) {
        for (StockListModel row : rows) {
            if (code.equals(row.stockCode)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void holdingsCapitalQuotesAndDealsReachThePage() throws Exception {
        Login login = new Login();
        RequestSender.send(2601, 1800, InstanceManager.getInstanceId(login), "account=10001\npassword=123456");
        waitFor(() -> login.answer != null);
        assertEquals(0, login.answer.getCode());

        Page page = new Page();
        ChiCangRequester manager = new ChiCangRequester();
        manager.requestCallback = page;
        manager.setCallback(page);
        manager.request(true, null, null);
        waitFor(() -> page.rows != null);
        StockListModel pufa = row(page.rows, "600000");
        assertNotNull(pufa);
        // 1000 shares at the quoted 10.50 are worth 10500.00, so a profit of 700.00 puts the cost
        // at 9800.00.
        assertEquals("1000", pufa.chicang);
        assertEquals("700.00", pufa.yingkui);
        assertEquals("47620.00", page.capital.get(ColumnKeyTable.keys[3]));
        assertEquals("147620.00", page.capital.get(ColumnKeyTable.keys[0]));

        page.rows = null;
        // dispatch updates the rows synchronously, with no new request. At 11.00 the value becomes
        // 1000 × 11.00 = 11000.00 and the profit 11000.00 − 9800.00 = 1200.00.
        manager.dispatch(new StuffTableStruct(new int[] {4, 10}, new String[][] {{"600000"}, {"11.00"}}, null));
        assertEquals("11000.00", row(page.rows, "600000").shizhi);
        assertEquals("1200.00", row(page.rows, "600000").yingkui);

        String buy = "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=600519\nctrlid_1=2127\nctrlvalue_1=1700"
                + "\nctrlid_2=36615\nctrlvalue_2=10\nreqctrl=4507";
        // Sends a buy of 10 shares of 600519 with a limit of 1700 and waits for its answer before
        // asking for today's deals. The deal is expected with 1650.00 in its 2129 column, not the
        // 1700 that was sent.
        login.answer = null;
        RequestSender.send(2682, 1804, InstanceManager.getInstanceId(login), buy);
        waitFor(() -> login.answer != null);
        manager.requestDRCJ(null);
        waitFor(() -> page.deals != null);
        StuffTableStruct deals = (StuffTableStruct) page.deals;
        assertEquals(Arrays.asList("600519"), Arrays.asList(deals.getData(2102)));
        assertEquals("1650.00", deals.getData(2129)[0]);
        manager.release();
    }

    @Test
    public void holdingsSortByNumbersOfTheClickedColumn() {
        List<StockListModel> rows = new ArrayList<>();
        for (String value : new String[] {"900.00", "10500.00", "37120.00"}) {
            StockListModel row = new StockListModel();
            row.shizhi = value;
            rows.add(row);
        }
        SortManager sorter = new SortManager();
        // A null previous state starts a sort on the value column, and that first state puts
        // 37120.00 first. The next state reverses the order, putting 900.00 first. The comparison
        // is numeric: compared as strings, "900.00" would come before "37120.00".
        SortState first = sorter.nextSortState(DataRequestManager.ID_VALUE, null, true);
        sorter.sortList(rows, first);
        assertEquals("37120.00", rows.get(0).shizhi);
        sorter.sortList(rows, sorter.nextSortState(DataRequestManager.ID_VALUE, first, true));
        assertEquals("900.00", rows.get(0).shizhi);
    }
}
