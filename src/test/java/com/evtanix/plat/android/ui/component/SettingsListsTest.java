package com.evtanix.plat.android.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppContext;
import unnamed.ConfigItemModel;
import unnamed.ConfigModel;
import unnamed.RequestMessage;

/** The price alert settings list: the rows it shows, its stored switch and its request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class SettingsListsTest {

    private static ConfigItemModel item(int id, String name) {
        ConfigItemModel item = new ConfigItemModel();
        item.setId(id);
        item.setName(name);
        item.setHint(name + " hint");
        item.setCheckType(1);
        return item;
    }

    private static View row(AndroidElectricSetting list, int position) {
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
        assertEquals("Alert list", ((TextView) row(list, 1).findViewById(R.id.electric_name)).getText().toString());

        list.performItemClick(row(list, 0), 0, 0);
        assertFalse(activity.getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE)
                .getBoolean("isautomatic", true));

        list.performItemClick(row(list, 1), 1, 1);
        List<RequestMessage> sent = AppContext.getInstance().getDispatcher().getSentMessages();
        RequestMessage request = sent.get(sent.size() - 1);
        assertEquals(2401, request.getId());
        assertEquals(1, request.getType());
        assertEquals(4, request.getData());
    }
}
