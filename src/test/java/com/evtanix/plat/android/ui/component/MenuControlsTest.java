/*
 * Tests the menu-style controls: the zone list with its guest and signed-in rows, the
 * special-offer list and dialog, the plain and price button bars, the deals list and the trade
 * menu. Each test fills a control with a model, clicks a row or button, and checks either the
 * adapter's rows or the newest request on the shared dispatcher. The zone test signs in through
 * LoginRequester and polls UserInfo until it reports the sign-in. For that reason every test runs
 * inside the signedOutAfter rule.
 */
package com.evtanix.plat.android.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.StartProgram.waitFor;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.StartProgram;
import stubs.server.StandInServer;
import unnamed.AppContext;
import unnamed.ButtonListModel;
import unnamed.ConfigHintItem;
import unnamed.ConfigItemModel;
import unnamed.ConfigModel;
import unnamed.LoginRequester;
import unnamed.MenuModel;
import unnamed.RequestMessage;
import unnamed.TejiModel;
import unnamed.TransactionDetailModel;
import unnamed.UserInfo;

/** The menu lists, the special-offer dialog, the button bars and the deals list send what they show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class MenuControlsTest {

    @Rule
    public final TestRule signedOutAfter = StartProgram.signedOutAfter();

    /**
     * JUnit makes a new instance for each test, so each test gets its own fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static RequestMessage lastSent() {
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        return sent.get(sent.size() - 1);
    }

    /**
     * Builds one menu row. The url is stored as the item's action and is read back through getUrl
     * in the signed-in check.
     */
    private static ConfigHintItem menuItem(int id, String text, String url) {
        ConfigHintItem item = new ConfigHintItem();
        item.setId(id);
        item.setText(text);
        item.setAction(url);
        return item;
    }

    @Test
    public void theZoneShowsTheSignInRowToAGuestAndItsRowsSendTheirRequests() throws Exception {
        AndroidZhuanQu zone = (AndroidZhuanQu) LayoutInflater.from(activity).inflate(R.layout.view_zhuanqu, null);
        MenuModel model = new MenuModel();
        model.setPageId(2407);
        // Three rows: one whose id is 65000 or more, and two whose ids are below it.
        model.setItems(new ConfigHintItem[] {menuItem(65001, "Offers", null), menuItem(3, "Me", null),
                menuItem(4, "Mine", "http://127.0.0.1/zone")});
        zone.setEqModel(model);

        AndroidCustomShowTypeList list = zone.findViewById(R.id.wodezhuanqu_item_list);
        assertEquals(3, list.getAdapter().getCount());
        // To a guest, the third row is replaced by a sign-in row whose name is the Chinese log-in
        // prompt.
        assertEquals("请先登录", ((ConfigHintItem) list.getAdapter().getItem(2)).getName());

        // An id from 65000 up is its own request, a lower one goes to the menu's page.
        list.performItemClick(null, 0, 0);
        assertEquals(65001, lastSent().getId());
        list.performItemClick(null, 1, 1);
        assertEquals(2407, lastSent().getId());
        // The page request carries the clicked row's id, 3, as its data.
        assertEquals(3, lastSent().getData());

        // Signed in, the third row is the menu's own again and the second shows the user; signed out, not.
        Robolectric.buildActivity(Hexin.class).setup();
        LoginRequester.loginRequester.requestLogin(null, 1, "10001", "123456", "", null);
        waitFor(() -> UserInfo.getInstance().isLoggedIn());
        // The model is set again so the zone rebuilds its rows for the signed-in state.
        zone.setEqModel(model);
        assertEquals("http://127.0.0.1/zone", ((ConfigHintItem) list.getAdapter().getItem(2)).getUrl());
        // While signed in, the second row carries the signed-in account name.
        assertEquals("10001", ((ConfigHintItem) list.getAdapter().getItem(1)).getName());
        // A zone first shown signed in gives the guest the menu's own second row too.
        AndroidZhuanQu first = (AndroidZhuanQu) LayoutInflater.from(activity).inflate(R.layout.view_zhuanqu, null);
        MenuModel own = new MenuModel();
        own.setItems(new ConfigHintItem[] {menuItem(65001, "Offers", null), menuItem(3, "Me", null), menuItem(4, "Mine", null)});
        // This second zone first gets its model while the user is still signed in, before the
        // logout below.
        first.setEqModel(own);
        LoginRequester.loginRequester.logout(null, null);
        // After the logout, setting the original zone's model again brings back the menu's own
        // second row.
        zone.setEqModel(model);
        assertEquals("Me", ((ConfigHintItem) list.getAdapter().getItem(1)).getName());
        first.setEqModel(own);
        AndroidCustomShowTypeList firstList = first.findViewById(R.id.wodezhuanqu_item_list);
        assertEquals("Me", ((ConfigHintItem) firstList.getAdapter().getItem(1)).getName());
    }

    @Test
    public void aSpecialOfferRowOpensItsPageWhereTheProgramHasItElseAsksFor65043() {
        // Built in code; it reacts to item clicks without any layout.
        AndroidTejiList list = new AndroidTejiList(activity);
        MenuModel model = new MenuModel();
        // The two rows take the two branches in the test name: 2299 is a page the program has, and
        // 2998 is one it lacks.
        model.setItems(new ConfigHintItem[] {menuItem(2299, "Search", null), menuItem(2998, "Gone", null)});
        list.setEqModel(model);

        list.performItemClick(null, 0, 0);
        assertEquals(2299, lastSent().getId());
        list.performItemClick(null, 1, 1);
        // The fallback request 65043 carries the page id it lacks as its data.
        assertEquals(65043, lastSent().getId());
        assertEquals(2998, lastSent().getData());
    }

    @Test
    public void theSpecialOfferDialogShowsItsDescriptionAndSendsTheChosenButton() {
        AndroidTejiDescriptionDialog dialog = (AndroidTejiDescriptionDialog) LayoutInflater.from(activity)
                .inflate(R.layout.view_teji_description, null);
        TejiModel model = new TejiModel();
        // The model is set before it gets a description, so the dialog must follow later model
        // changes. Idling the main looper runs any update posted to the main thread before the
        // texts are read.
        dialog.setEqModel(model);
        model.setDescription("Buy at a discount", new String[] {"Rules", "Order"}, new Object[] {"r1", "o1"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Buy at a discount", ((TextView) dialog.findViewById(R.id.tj_description)).getText().toString());
        // The second button label goes to the order button. Its click sends 65045 with the second
        // data object, "o1".
        assertEquals("Order", ((TextView) dialog.findViewById(R.id.btn_tj_wydg)).getText().toString());

        dialog.findViewById(R.id.btn_tj_wydg).performClick();
        assertEquals(65045, lastSent().getId());
        assertEquals("o1", lastSent().getData());
        // Cancel sends its own id, 65046.
        dialog.findViewById(R.id.btn_tj_cancel).performClick();
        assertEquals(65046, lastSent().getId());
    }

    @Test
    public void aButtonBarSelectsTheClickedButtonAndThePriceBarAsksForItsInformation() {
        AndroidButtonBar bar = new AndroidButtonBar(activity);
        ButtonListModel model = new ButtonListModel();
        // Each item is a label, no icon, and the id that its click sends.
        model.addItem("Day", null, 2205);
        model.addItem("Week", null, 2206);
        bar.setEqModel(model);
        // The click moves the model's selection to index 1, marks that button selected and sends
        // the button's id.
        bar.getChildAt(1).performClick();
        assertEquals(1, model.getSelectedIndex());
        assertTrue(bar.getChildAt(1).isSelected());
        assertEquals(2206, lastSent().getId());

        AndroidPriceButtonBar priceBar = new AndroidPriceButtonBar(activity);
        ButtonListModel prices = new ButtonListModel();
        // The high 16 bits hold 1 and the low bits hold 2205, giving 65536 + 2205 = 67741. The
        // price bar sends that value unchanged, with type 21.
        prices.addItem("Buy 1", null, (1 << 16) | 2205);
        priceBar.setEqModel(prices);
        priceBar.getChildAt(0).performClick();
        assertEquals((1 << 16) | 2205, lastSent().getId());
        assertEquals(21, lastSent().getType());
    }

    @Test
    public void theDealsListShowsOneRowADealAndDropsTheRest() {
        StandInServer.start();
        Robolectric.buildActivity(Hexin.class).setup();
        AndroidStockCJMX deals = new AndroidStockCJMX(activity);
        TransactionDetailModel model = new TransactionDetailModel();
        // Each row holds a time, a price and a volume, and the list joins them with two spaces
        // into one TextView per row.
        model.values = new String[][] {{"09:30", "10.01", "200"}, {"09:31", "10.02", "100"}, {"09:32", "10.00", "50"}};
        deals.setEqModel(model);
        assertEquals(3, deals.getChildCount());
        assertEquals("09:31  10.02  100", ((TextView) deals.getChildAt(1)).getText().toString());

        TransactionDetailModel fewer = new TransactionDetailModel();
        fewer.values = new String[][] {{"09:33", "10.03", "300"}};
        // updateModel with fewer rows removes the extra views, so the child count drops from 3 to
        // 1.
        deals.updateModel(fewer);
        assertEquals(1, deals.getChildCount());
        assertEquals("09:33  10.03  300", ((TextView) deals.getChildAt(0)).getText().toString());
    }

    @Test
    public void theTradeMenuShowsItsEntriesAndSendsTheClickedOne() {
        AndroidWeituoHost menu = new AndroidWeituoHost(activity);
        ConfigModel model = new ConfigModel();
        model.setPageId(2602);
        ConfigItemModel[] items = new ConfigItemModel[2];
        for (int i = 0; i < 2; i++) {
            items[i] = new ConfigItemModel();
            items[i].setName(i == 0 ? "Buy" : "Transfer");
            // Item 0 has cell id 4, below 65000, and item 1 has 65020.
            items[i].setCellId(i == 0 ? 4 : 65020);
        }
        model.setItems(items);
        menu.setEqModel(model);
        View buy = menu.getAdapter().getView(0, null, menu);
        assertEquals("Buy", ((TextView) buy.findViewById(R.id.menu_name)).getText().toString());

        menu.performItemClick(buy, 0, 0);
        // A low cell id sends the menu's page id, with the cell id as data. An id of 65020 is sent
        // as its own request id.
        assertEquals(2602, lastSent().getId());
        assertEquals(4, lastSent().getData());
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        assertEquals(65020, lastSent().getId());
    }
}
