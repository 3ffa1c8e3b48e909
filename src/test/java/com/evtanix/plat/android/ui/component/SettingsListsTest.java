/*
 * Robolectric tests that build each settings control on an activity, feed it a model made by hand,
 * then drive it through clicks, selections or progress changes. Each test checks what the control
 * shows, what it stores and the last request on the dispatcher's sent list. The helpers item, row,
 * withId and lastSent supply the models, fresh row views, child views with ids and the newest
 * request. Pages that look up their children by id get those children added with ids, and
 * onFinishInflate called by hand, before their model is set.
 */
package com.evtanix.plat.android.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.StandInServer;
import unnamed.AppContext;
import unnamed.BrightnessModel;
import unnamed.ButtonModel;
import unnamed.ComboModel;
import unnamed.ConfigItemModel;
import unnamed.ConfigListModel;
import unnamed.ConfigModel;
import unnamed.RequestMessage;
import unnamed.SalesSettingItemModel;
import unnamed.SalesSettingModel;
import unnamed.SelfStockItem;
import unnamed.SelfStockModel;
import unnamed.SpinnerGroupModel;
import unnamed.SpinnerModel;

/** The settings lists (price alert, refresh rate, settings menu, sales departments), the choice boxes and the bars. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class SettingsListsTest {

    /**
     * Builds a list item whose hint is its name plus " hint", so a row's hint text can be checked
     * against the name; every item gets check type 1.
     */
    private static ConfigItemModel item(int id, String name) {
        ConfigItemModel item = new ConfigItemModel();
        item.setId(id);
        item.setName(name);
        item.setHint(name + " hint");
        item.setCheckType(1);
        return item;
    }

    /**
     * Asks the adapter for a new row with no view to reuse, so the row is built from the model
     * each time rather than taken from laid-out children; tests hand it to performItemClick as the
     * clicked view.
     */
    private static View row(android.widget.ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void thePriceAlertListShowsItsTwoSettingsStoresItsSwitchAndSendsItsRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidElectricSetting list = new AndroidElectricSetting(activity, null);
        ConfigModel model = new ConfigModel();
        model.setPageId(2401);
        model.setItems(new ConfigItemModel[] {item(1, "Automatic"), item(2, "Sound"), item(3, "Vibrate"),
                item(4, "Alert list")});
        list.setEqModel(model);

        // Only the first and the fourth settings are shown.
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the fourth item, since the second and third are not listed.
        assertEquals("Alert list", ((TextView) row(list, 1).findViewById(R.id.electric_name)).getText().toString());

        list.performItemClick(row(list, 0), 0, 0);
        // getBoolean defaults to true here, so the assertion holds only if the click wrote false
        // under isautomatic.
        assertFalse(activity.getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE)
                .getBoolean("isautomatic", true));

        list.performItemClick(row(list, 1), 1, 1);
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        RequestMessage request = sent.get(sent.size() - 1);
        // The request carries the page id 2401, type 1 and, as data, the clicked item's own id 4
        // rather than its row position 1.
        assertEquals(2401, request.getId());
        assertEquals(1, request.getType());
        assertEquals(4, request.getData());
    }

    @Test
    public void theSettingsMenuShowsItsRowsAndOpensAPageOrSendsTheRowToItsOwnPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidConfigPage page = new AndroidConfigPage(activity);
        ConfigModel model = new ConfigModel();
        model.setPageId(2402);
        ConfigItemModel open = item(1, "Push");
        // An item id of 65010 differs from the page id, and clicking that row sends a request
        // under 65010; the item with item id 3 instead sends to the page, 2402, with 3 as data.
        open.setItemId(65010);
        ConfigItemModel own = item(2, "Rate");
        own.setItemId(3);
        model.setItems(new ConfigItemModel[] {open, own});
        page.setEqModel(model);
        assertEquals("Rate hint", ((TextView) row(page, 1).findViewById(R.id.system_config_hint)).getText().toString());

        page.performItemClick(row(page, 0), 0, 0);
        assertEquals(65010, lastSent().getId());
        page.performItemClick(row(page, 1), 1, 1);
        assertEquals(2402, lastSent().getId());
        assertEquals(3, lastSent().getData());
    }

    @Test
    public void aStockPickListSendsItsPageThenTheChosenStrategy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidSelectStockList list = new AndroidSelectStockList(activity);
        ConfigListModel model = new ConfigListModel();
        model.setId(2410);
        model.setItems(new ConfigItemModel[] {item(31, "Low price"), item(32, "High volume")});
        list.setEqModel(model);

        // The count before the click is kept so that the two requests the click adds can be found
        // by index.
        int before = AppContext.getInstance().getDispatcher().getSentMessages().size();
        list.performItemClick(row(list, 1), 1, 1);
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        assertEquals(before + 2, sent.size());
        // The first of the two requests has type 1; the last is for list 2410 with type 7 and the
        // chosen item's id 32, not its position 1.
        assertEquals(1, sent.get(before).getType());
        assertEquals(2410, lastSent().getId());
        assertEquals(7, lastSent().getType());
        assertEquals(32, lastSent().getData());
    }

    @Test
    public void theRefreshRateListKeepsTheChosenRate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigModel model = new ConfigModel();
        model.setItems(new ConfigItemModel[] {item(1, "5 s"), item(2, "15 s"), item(3, "60 s")});
        AndroidRateConfig list = new AndroidRateConfig(activity);
        list.setEqModel(model);
        assertEquals("15 s", ((TextView) row(list, 1).findViewById(R.id.rate_name)).getText().toString());

        list.performItemClick(row(list, 2), 2, 2);
        // A second list on the same activity, given the same model, starts with position 2
        // checked, so the choice is kept outside the first list object.
        AndroidRateConfig again = new AndroidRateConfig(activity);
        again.setEqModel(model);
        assertEquals(2, again.getCheckedItemPosition());
    }

    @Test
    public void theChoiceBoxSendsAUsersChoiceButNotItsModels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with spinnerOnItemSelectListen set to true, the setting under which this test
        // expects selections to be sent.
        AndroidSpinner spinner = new AndroidSpinner(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.spinnerOnItemSelectListen, "true").build());
        ComboModel model = new ComboModel();
        model.setId(2420);
        model.setItems(new String[] {"Day", "Week", "Month"});
        model.setSelectedIndex(1);
        int before = AppContext.getInstance().getDispatcher().getSentMessages().size();
        spinner.setEqModel(model);
        assertEquals("Week", spinner.getSelectedItem());
        // Applying the model selects index 1, "Week", yet adds nothing to the sent list, unlike
        // the user's selection below.
        assertEquals(before, AppContext.getInstance().getDispatcher().getSentMessages().size());

        spinner.setSelection(2);
        assertEquals(2420, lastSent().getId());
        assertEquals(11, lastSent().getType());
        // The request string is the chosen index as text, "2" for "Month".
        assertEquals("2", spinner.getReqStr());

        // A model with no items still gets its own id 2421 onto the next sent request.
        ComboModel empty = new ComboModel();
        empty.setId(2421);
        spinner.setEqModel(empty);
        spinner.setSelection(0);
        assertEquals(2421, lastSent().getId());
    }

    @Test
    public void theBrightnessBarStoresTheBrightnessAndLightsTheWindow() {
        StandInServer.start();
        Activity hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        AndroidBrightnessBar bar = new AndroidBrightnessBar(hexin);
        bar.setProgress(100);
        // Progress 100 is stored as brightness 150, and the window's screenBrightness is 150 over
        // 255, about 0.588; the later pair, stored 152 and progress 102, shows the same offset of
        // 50.
        assertEquals(150, AppContext.getSession().getConfig().getBrightness());
        assertEquals(150 / 255F, hexin.getWindow().getAttributes().screenBrightness, 0.001F);

        // autoBrighten stores 152, and a new bar on the same activity starts at progress 102, so a
        // bar takes its starting progress from the stored brightness.
        bar.autoBrighten();
        assertEquals(152, AppContext.getSession().getConfig().getBrightness());
        assertEquals(102, new AndroidBrightnessBar(hexin).getProgress());
    }

    /**
     * Gives a child view the id its page looks it up by; a button also gets a ButtonModel whose id
     * is code, and its click request is then sent under that id. Code is ignored for views other
     * than buttons.
     */
    private static <T extends View> T withId(T view, int id, int code) {
        view.setId(id);
        if (view instanceof AndroidButton) {
            ButtonModel model = new ButtonModel();
            model.setId(code);
            ((AndroidButton) view).setEqModel(model);
        }
        return view;
    }

    @Test
    public void theSalesDepartmentListDeletesTheCheckedOnesAndKeepsTheSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidSalesSetting page = new AndroidSalesSetting(activity);
        // The page is not inflated, so its list and buttons are added by hand and onFinishInflate
        // is called after them, letting the page find them by id.
        AndroidSalesSettingList list = withId(new AndroidSalesSettingList(activity), R.id.sales_list, 0);
        page.addView(list);
        page.addView(withId(new AndroidButton(activity), R.id.btn_sale_delete, 4674));
        page.addView(withId(new AndroidButton(activity), R.id.btn_sale_back, 4675));
        page.onFinishInflate();
        SalesSettingModel model = new SalesSettingModel();
        model.setId(4673);
        SalesSettingItemModel[] items = new SalesSettingItemModel[3];
        for (int i = 0; i < items.length; i++) {
            items[i] = new SalesSettingItemModel();
            items[i].setName("Branch " + i);
        }
        model.setItems(items);
        page.setEqModel(model);
        assertEquals("Branch 2", ((TextView) row(list, 2).findViewById(R.id.sales_item_text)).getText().toString());

        // Checking row 1 and deleting removes one of the three rows; the request string is the
        // deleted row's index, "1", and the sales switch stays on.
        list.setItemChecked(1, true);
        page.findViewById(R.id.btn_sale_delete).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1", page.getReqStr());
        assertEquals(4674, lastSent().getId());
        assertTrue(AppContext.getManager().getSettings().isSalesEnabled());

        // With nothing checked now, delete sends a request carrying the yyb_del_note text as its
        // notice instead of a deletion.
        page.findViewById(R.id.btn_sale_delete).performClick();
        assertEquals(activity.getString(R.string.yyb_del_note), lastSent().getNoticeText());
        // The back button sends its own id 4675 and turns the sales switch off.
        page.findViewById(R.id.btn_sale_back).performClick();
        assertEquals(4675, lastSent().getId());
        assertFalse(AppContext.getManager().getSettings().isSalesEnabled());
    }

    @Test
    public void theWatchListSettingsDeleteTheCheckedStocksFromTheWatchList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] codes = {"600000", "600010", "000001"};
        SelfStockItem[] items = new SelfStockItem[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Each code is added to the program's watch list and also listed in the model, so the
            // delete reaches both.
            MiddlewareProxy.addSelfStock(codes[i], "1", "Stock " + i);
            items[i] = new SelfStockItem();
            items[i].setStockCode(codes[i]);
        }
        AndroidSelfcodeSetting page = new AndroidSelfcodeSetting(activity);
        AndroidTouchInterceptor list = withId(new AndroidTouchInterceptor(activity), R.id.touchInterceptor, 0);
        page.addView(list);
        page.addView(withId(new AndroidButton(activity), R.id.btn_selfcode_delete, 2501));
        page.onFinishInflate();
        SelfStockModel model = new SelfStockModel();
        model.setItems(items);
        page.setEqModel(model);

        // Delete with nothing checked sends the selfstock_del_note notice.
        page.findViewById(R.id.btn_selfcode_delete).performClick();
        assertEquals(activity.getString(R.string.selfstock_del_note), lastSent().getNoticeText());
        list.setItemChecked(1, true);
        page.findViewById(R.id.btn_selfcode_delete).performClick();
        assertEquals(2501, lastSent().getId());
        // After row 1 (600010) is deleted, the request string lists the remaining codes in order,
        // each followed by "|".
        assertEquals("600000|000001|", page.getReqStr());
        List<String> kept = Arrays.asList(MiddlewareProxy.getSelfCodeList());
        assertFalse(kept.contains("600010"));
        assertTrue(kept.contains("000001"));
        // The watch list is the program's, kept across tests: the stocks go again.
        for (String code : codes) {
            MiddlewareProxy.removeSelfStock(code);
        }
    }

    @Test
    public void aSpinnerGroupFillsTheLevelsBelowTheChosenEntry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Level 0 holds the two markets with ids 1 and 2; each putItems call adds the list shown
        // below the entry with that id, so 1 leads to 11 and then 111, and 2 leads to 21 and 22.
        SpinnerGroupModel model = new SpinnerGroupModel(3,
                new SpinnerModel(0, new String[] {"Shanghai", "Shenzhen"}, new int[] {1, 2}));
        model.putItems(new SpinnerModel(1, new String[] {"SH A"}, new int[] {11}));
        model.putItems(new SpinnerModel(2, new String[] {"SZ A", "SZ B"}, new int[] {21, 22}));
        model.putItems(new SpinnerModel(11, new String[] {"Bank"}, new int[] {111}));
        model.putItems(new SpinnerModel(21, new String[] {"Ping An"}, new int[] {211}));
        AndroidSpinnerGroup group = new AndroidSpinnerGroup(activity, null);
        activity.setContentView(group);
        // As on a device, a spinner tells its selection at its next layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is cleared in finally because a system property lasts for the whole JVM,
        // where later tests run.
        try {
            group.setEqModel(model);
            Spinner second = group.findViewById(AndroidSpinnerGroup.SPINNER_ID_2);
            Spinner third = group.findViewById(AndroidSpinnerGroup.SPINNER_ID_3);
            // Idling the main looper runs the posted layout work, where the spinners report their
            // selections; each level picks its first entry: Shanghai, SH A, then Bank.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Bank", third.getSelectedItem());

            ((Spinner) group.findViewById(AndroidSpinnerGroup.SPINNER_ID_1)).setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            // Choosing Shenzhen refills the second spinner with its two entries and picks the
            // first, SZ A, whose id 21 puts Ping An in the third.
            assertEquals(2, second.getCount());
            assertEquals("SZ A", second.getSelectedItem());
            assertEquals("Ping An", third.getSelectedItem());
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    @Test
    public void theComboBoxShowsTheChosenItemAndHidesAsItsModelSays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidCombox box = new AndroidCombox(activity);
        TextView shown = new TextView(activity);
        box.addView(shown);
        // Called by hand after the TextView is added, the single child in which the box shows its
        // chosen item.
        box.onFinishInflate();
        ComboModel model = new ComboModel();
        model.setItems(new String[] {"Day", "Week"});
        model.setSelectedIndex(1);
        box.setEqModel(model);
        assertEquals("Week", shown.getText().toString());
        assertEquals(View.VISIBLE, box.getVisibility());

        // Both hidden and the changed flag are set before updateModel, which then hides the box as
        // GONE.
        model.setHidden(true);
        model.setChanged(true);
        box.updateModel(model);
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void theSeekBarTakesItsMaximumInHundredsAndReportsEachProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With seekBarNeedDiv set, a model maximum of 255 becomes 2, that is 255 in whole
        // hundreds.
        AndroidSeekBar bar = new AndroidSeekBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.seekBarNeedDiv, "true").build());
        List<Integer> told = new ArrayList<>();
        bar.setOnProgressChangeListener(told::add);
        // Progress 50 is set before the model; after setEqModel the last reported progress is 0,
        // not the earlier 50.
        bar.setProgress(50);
        BrightnessModel model = new BrightnessModel();
        model.setMax(255);
        bar.setEqModel(model);
        assertEquals(2, bar.getMax());
        assertEquals(Integer.valueOf(0), told.get(told.size() - 1));

        // Each later change is passed to the listener too, here 2.
        bar.setProgress(2);
        assertEquals(Integer.valueOf(2), told.get(told.size() - 1));
    }

    @Test
    public void theSalesSearchBoxPassesItsWholeTextOnEachChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidSalesEdit edit = new AndroidSalesEdit(activity);
        List<String> keywords = new ArrayList<>();
        edit.setListener(keywords::add);
        // The listener gets the whole text after each change, not the added part: appending "jing"
        // to "Bei" passes "Beijing".
        edit.setText("Bei");
        edit.append("jing");
        assertEquals(Arrays.asList("Bei", "Beijing"), keywords);
    }

    @Test
    public void theSimpleSalesListShowsItsDepartmentsAndSendsTheClickedOnesValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidSimpleList list = new AndroidSimpleList(activity);
        SalesSettingModel model = new SalesSettingModel();
        model.setId(4680);
        SalesSettingItemModel[] items = new SalesSettingItemModel[2];
        for (int i = 0; i < items.length; i++) {
            items[i] = new SalesSettingItemModel();
            items[i].setName("Branch " + i);
            items[i].setValue("B" + i);
        }
        model.setItems(items);
        list.setEqModel(model);
        View second = row(list, 1);
        assertEquals("Branch 1", ((TextView) second.findViewById(R.id.sales_item_text)).getText().toString());

        // Clicking row 1 sends list id 4680 with that row's value "B1" as data and keeps its
        // position as the request string "1".
        list.performItemClick(second, 1, 1);
        assertEquals(4680, lastSent().getId());
        assertEquals("B1", lastSent().getData());
        assertEquals("1", list.getReqStr());
    }

    /**
     * Returns the newest request on the dispatcher's sent list; by the List contract, get(-1)
     * throws if nothing has been sent yet.
     */
    private static RequestMessage lastSent() {
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        return sent.get(sent.size() - 1);
    }
}
