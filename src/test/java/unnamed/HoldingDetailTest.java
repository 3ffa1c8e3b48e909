package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import com.evtanix.android.component.hangqing.ZoomInAndOutEditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.weituo.component.WeiTuoChicangPage;
import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.android.weituo.view.ChiCangFunctionButton;
import com.evtanix.android.weituo.ykfx.mingxi.YKChiCangMingXi;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import stubs.server.Market;
import stubs.server.StandInServer;

/**
 * The holding detail (2155): the holdings page's "明细" opens it with the stock, and it lists the
 * stock's deals of today over the holding that the account had before them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class HoldingDetailTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHoldingsDetailListsTodaysDealsOverTheEarlierHolding() throws Exception {
        TradingPagesTest.loggedIn();

        Market.Account account = StandInServer.market().accounts.get("10001");
        double cash = account.cash;
        int dealCount = account.deals.size();
        long held = account.holdings.get("600000").amount;
        double cost = account.holdings.get("600000").cost;
        int orderCount = account.orders.size();
        try {
            // A buy of 100 through the buy page: today's deal.
            ActionRequest buy = new ActionRequest(1, 2682);
            buy.setParam(new EQGotoParam(1, new EQBasicStockInfo("Pufa Bank", "600000", "17")));
            MiddlewareProxy.executorAction(buy);
            TradingPagesTest.idle(1000);
            Transaction page0 = MiddlewareProxy.getCurrentPage();
            ((ZoomInAndOutEditText) page0.findViewById(0x7f091979)).setText("100");
            ((ViewGroup) page0.findViewById(0x7f0902b6)).getChildAt(0).performClick();
            TradingPagesTest.idle(1000);
            ShadowDialog.getLatestDialog().findViewById(0x7f0912cc).performClick();
            TradingPagesTest.idle(1000);
            MiddlewareProxy.executorAction(new ActionRequest(1, 2605));
            TradingPagesTest.idle(1500);
            WeiTuoChicangPage holdings = MiddlewareProxy.getCurrentPage();
            WeiTuoChicangStockList list = (WeiTuoChicangStockList) holdings.getChildAt(1);
            // The first row (600000) taps its "明细".
            list.functionClickListener.onFunctionClick(0, ChiCangFunctionButton.DETAIL);
            TradingPagesTest.idle(2000);

            YKChiCangMingXi page = MiddlewareProxy.getCurrentPage();
            ListView records = page.findViewById(R.id.opt_record_lv);
            ListAdapter adapter = records.getAdapter();
            int rows = adapter.getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount();
            // Today's deals of the stock (the newest first), then the holding of 1000 shares at 9.80
            // that the account had before them (market.json), the position's opening.
            assertEquals(2 + countOf(account, dealCount), rows);
            View deal = adapter.getView(records.getHeaderViewsCount(), null, records);
            assertEquals("买入", text(deal, R.id.opt_record_title));
            assertEquals("100", text(deal, R.id.opt_record_volume));
            View opening = adapter.getView(records.getHeaderViewsCount() + rows - 1, null, records);
            assertEquals("建仓", text(opening, R.id.opt_record_title));
            assertEquals("1000", text(opening, R.id.opt_record_volume));
            assertEquals("9.800", text(page, R.id.costPrice));
            // The holding after the buy.
            assertEquals(String.valueOf(held + 100), text(page, R.id.holdCount));
            assertTrue(page.findViewById(R.id.layout_empty).getVisibility() != View.VISIBLE);
            // 分享, a plain one: the chooser takes the list's picture through the provider, as a
            // plain file address crashes on Android 7 and later.
            page.getTitleStruct().getRightViews().get(0).performClick();
            org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            android.content.Intent send = org.robolectric.Shadows.shadowOf(
                    org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
            assertEquals("content://com.evtanix.plat.android.fileprovider/cache/share.png",
                    String.valueOf(send.getParcelableExtra(android.content.Intent.EXTRA_STREAM)));
        } finally {
            // The server's account is shared with the other tests: back to where it was.
            account.cash = cash;
            account.deals.subList(dealCount, account.deals.size()).clear();
            account.orders.subList(orderCount, account.orders.size()).clear();
            account.holdings.get("600000").amount = held;
            account.holdings.get("600000").cost = cost;
        }
    }

    /** The account's earlier deals of 600000 (other tests'): they are today's deals too. */
    private static int countOf(Market.Account account, int before) {
        int count = 0;
        for (int i = 0; i < before; i++) {
            count += "600000".equals(account.deals.get(i).code) ? 1 : 0;
        }
        return count;
    }
}
