package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.ykfx.YKYiQingCangMingXi;
import com.evtanix.android.weituo.ykfx.YKYiQingCangStocks;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.Market;
import stubs.server.StandInServer;

/**
 * The closed positions page (frame 2151, the holdings list's footer link): a stock that the
 * logged-in account bought and sold again is listed with the profit of the round, and its row
 * opens the round's deals (frame 2152).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class ClosedPositionsTest {

    @Test
    public void aStockBoughtAndSoldIsListedWithItsProfit() throws Exception {
        SpHelper.putBoolean("_trade_setting_guide", "_trade_setting_guide", true);
        TradingPagesTest.loggedIn();

        Market market = StandInServer.market();
        Market.Account account = market.accounts.get("10001");
        Market.Stock stock = market.stocks.get("000001");
        assertNull(account.holdings.get("000001"));
        double price = stock.price;
        double cash = account.cash;
        int dealCount = account.deals.size();
        try {
            market.place(account, "000001", true, price, 100);
            stock.price = price + 1.25;
            market.place(account, "000001", false, stock.price, 100);
            stock.price = price;
            openTheClosedPositions(price, stock.name);
        } finally {
            // The server's account is shared with the other tests: back to where it was.
            stock.price = price;
            account.cash = cash;
            account.deals.subList(dealCount, account.deals.size()).clear();
        }
    }

    private static void openTheClosedPositions(double price, String name) throws Exception {
        MiddlewareProxy.executorAction(new ActionRequest(1, 2151));
        TradingPagesTest.idle(1500);
        YKYiQingCangStocks page = MiddlewareProxy.getCurrentPage();
        ListView list = page.findViewById(R.id.listview);
        // The closed positions (this one among them, the latest cleared first) and the
        // statistics note under them.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.col1_1)).getText().toString());
        assertEquals("125.00", ((TextView) row.findViewById(R.id.col3)).getText().toString());

        // The row opens the position's deals (2152): the clearing sale first, with its profit.
        list.performItemClick(row, 0, 0);
        TradingPagesTest.idle(1500);
        YKYiQingCangMingXi details = MiddlewareProxy.getCurrentPage();
        assertEquals("125.00", ((TextView) details.findViewById(R.id.yingkui_value)).getText().toString());
        assertEquals(String.format("%.2f", price * 100), ((TextView) details.findViewById(R.id.leiji_zhichu_value)).getText().toString());
        ListView deals = details.findViewById(R.id.listview);
        assertEquals(2, deals.getAdapter().getCount());
        View sale = deals.getAdapter().getView(0, null, deals);
        assertEquals("清仓", ((TextView) sale.findViewById(R.id.col1_1)).getText().toString());
        assertEquals("125.00", ((TextView) sale.findViewById(R.id.col4)).getText().toString());
    }
}
